/*
 * Exposes SortFilterViewModel.onCategoryShowHide with the (SearchFilter.Type) -> Unit type that
 * PopularFilterRowContent and ShowLuxPlusExclusiveCategory take.
 */
package com.bravaren.feature.map.search.filter

import com.bravaren.core.domain.model.search.SearchFilter

internal class ToggleCategoryShowHide(private val viewModel: SortFilterViewModel) : (SearchFilter.Type) -> Unit {
    override fun invoke(category: SearchFilter.Type) {
        viewModel.onCategoryShowHide(category)
    }
}
