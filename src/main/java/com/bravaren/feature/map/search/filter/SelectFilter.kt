/*
 * Action that passes the shared selection state and the given filter to selectFilter.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.MutableState

internal class SelectFilter(
    private val selectedFilters: MutableState<List<FilterUiModel>>,
) : (FilterUiModel) -> Unit {
    override fun invoke(filter: FilterUiModel) {
        selectFilter(selectedFilters, filter)
    }
}
