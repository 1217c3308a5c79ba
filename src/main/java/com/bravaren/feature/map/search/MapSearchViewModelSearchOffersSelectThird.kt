/*
 * A marker callback that forwards each marker it receives directly to the view model's onSelect.
 */
package com.bravaren.feature.map.search

internal class MapSearchViewModelSearchOffersSelectThird(
    private val viewModel: MapSearchViewModel,
) : ((MarkerUiModel) -> Unit) {
    override fun invoke(p1: MarkerUiModel) {
        viewModel.onSelect(p1)
    }
}
