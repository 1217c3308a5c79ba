/*
 * Forwards a selected marker from the visible list to the view model's onSelect.
 */
package com.bravaren.feature.map.search

class VisibleMarkerSelectAction(
    private val viewModel: MapSearchViewModel
) : (MarkerUiModel) -> Unit {
    override fun invoke(p1: MarkerUiModel) {
        viewModel.onSelect(p1)
    }
}
