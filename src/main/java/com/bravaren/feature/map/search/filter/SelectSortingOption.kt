/*
 * Adapter that forwards a chosen sorting option to SortFilterViewModel.onSelectSortingOption,
 * usable as a (SortingOption) -> Unit.
 */
package com.bravaren.feature.map.search.filter

import com.bravaren.core.domain.model.search.SortingOption

internal class SelectSortingOption(private val viewModel: SortFilterViewModel) : (SortingOption) -> Unit {
    override fun invoke(sortingOption: SortingOption) {
        viewModel.onSelectSortingOption(sortingOption)
    }
}
