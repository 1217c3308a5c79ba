/*
 * Forwards an occupancy chip click to the view model's occupancyClicked handler.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

private class OccupancyChipClickAction(
    private val viewModel: SearchResultsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.occupancyClicked()
    }
}
