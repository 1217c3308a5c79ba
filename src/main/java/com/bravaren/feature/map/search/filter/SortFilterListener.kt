/*
 * Implementers expose the sorting options, active sort, filter token and active filters, and
 * receive the chosen option and filters through onApply.
 */
package com.bravaren.feature.map.search.filter

import com.bravaren.core.domain.model.search.SortingOption

interface SortFilterListener {
    var sortingOptions: List<SortingOption>?
    var activeSortBy: String?
    var filterToken: String?
    var activeFilters: List<FilterUiModel>
    val showOfferCount: Boolean

    fun onApply(sortingOption: SortingOption?, filters: List<FilterUiModel>)
}
