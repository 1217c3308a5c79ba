/*
 * Forwards a dates chip click to the view model's datesClicked handler.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

private class DatesChipClickAction(
    private val viewModel: SearchResultsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.datesClicked()
    }
}
