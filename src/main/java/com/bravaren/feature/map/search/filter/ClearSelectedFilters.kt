/*
 * Action that resets the shared selected-filter state to an empty list.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.MutableState

internal class ClearSelectedFilters(
    private val selectedFilters: MutableState<List<FilterUiModel>>,
) : () -> Unit {
    override fun invoke() {
        // Writing the MutableState makes Compose readers of it recompose.
        selectedFilters.value = emptyList()
    }
}
