/*
 * Wraps the view model's selection so that each marker passed to this callback goes straight to
 * onSelect.
 */
package com.bravaren.feature.map.search

internal class MapSearchViewModelAllOffersOnSelect(
    private val viewModel: MapSearchViewModel,
) : ((MarkerUiModel) -> Unit) {
    override fun invoke(p1: MarkerUiModel) {
        viewModel.onSelect(p1)
    }
}
