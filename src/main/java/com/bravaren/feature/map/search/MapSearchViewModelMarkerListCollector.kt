/*
 * Handles each emitted marker list by passing it to updateMarkerSelection together with the
 * current selection.
 */
package com.bravaren.feature.map.search

internal class MapSearchViewModelMarkerListCollector(
    private val viewModel: MapSearchViewModel,
) {
    suspend operator fun invoke(markerUiList: MarkerUiList) {
        // The selection is read fresh on each call, so every new list is matched against the
        // latest selected value.
        viewModel.updateMarkerSelection(viewModel.selected.value, markerUiList)
    }
}
