/*
 * Action that submits the selected filters to the view model.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.MutableState

internal class ApplyFilters(
    private val viewModel: SortFilterViewModel,
    private val selectedFilters: MutableState<List<FilterUiModel>>,
) : () -> Unit {
    override fun invoke() {
        // Reads the state when invoked, so selections made after construction are included.
        viewModel.onApply(selectedFilters.value)
    }
}
