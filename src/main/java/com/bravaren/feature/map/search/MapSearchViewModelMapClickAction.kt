/*
 * A callback with no arguments that forwards a tap on the map to onMapClick.
 */
package com.bravaren.feature.map.search

internal class MapSearchViewModelMapClickAction(
    private val viewModel: MapSearchViewModel,
) : (() -> Unit) {
    override fun invoke() {
        viewModel.onMapClick()
    }
}
