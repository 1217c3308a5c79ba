/*
 * A callback with no arguments that opens sorting and filtering through onSortFilter.
 */
package com.bravaren.feature.map.search

internal class MapSearchViewModelSortFilterChipAction(
    private val viewModel: MapSearchViewModel,
) : (() -> Unit) {
    override fun invoke() {
        viewModel.onSortFilter()
    }
}
