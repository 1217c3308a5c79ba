/*
 * A callback with no arguments that passes a list-view request to onListView.
 */
package com.bravaren.feature.map.search

internal class MapSearchViewModelListViewAction(
    private val viewModel: MapSearchViewModel,
) : (() -> Unit) {
    override fun invoke() {
        viewModel.onListView()
    }
}
