/*
 * Forwards a selected marker from the full marker list to onSelect.
 */
package com.bravaren.feature.map.search

class MarkerSelectAction(
    private val viewModel: MapSearchViewModel
) : (MarkerUiModel) -> Unit {
    override fun invoke(p1: MarkerUiModel) {
        viewModel.onSelect(p1)
    }
}
