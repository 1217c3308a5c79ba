/*
 * Forwards a sort or filter chip click to the view model's sortFilterClicked handler.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

private class SortFilterChipClickAction(
    private val viewModel: SearchResultsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.sortFilterClicked()
    }
}
