/*
 * Action that passes the shared selection state and a filter to unselectFilter, the counterpart of
 * SelectFilter.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.MutableState

internal class UnselectFilter(
    private val selectedFilters: MutableState<List<FilterUiModel>>,
) : (FilterUiModel) -> Unit {
    override fun invoke(filter: FilterUiModel) {
        unselectFilter(selectedFilters, filter)
    }
}
