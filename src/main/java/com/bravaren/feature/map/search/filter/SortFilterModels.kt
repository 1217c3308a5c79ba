/*
 * Converts between SearchFilter, RecentFilter and FilterUiModel, covering display, recent-history
 * storage, requests and analytics strings.
 */
package com.bravaren.feature.map.search.filter

import com.bravaren.core.domain.model.search.RecentFilter
import com.bravaren.core.domain.model.search.SearchFilter
import java.util.Date

fun List<SearchFilter>.toUI(showFilterOfferCount: Boolean): List<FilterUiModel> {
    return map {
        FilterUiModel(
            it.name,
            it.displayName,
            it.type,
            it.numberOfEntries,
            showFilterOfferCount
        )
    }
}

fun List<RecentFilter>.toUI(
    filters: List<FilterUiModel>,
    showFilterOfferCount: Boolean
): List<FilterUiModel> {
    val recentFilters = mutableListOf<FilterUiModel>()
    forEach {
        // Recent entries whose name matches nothing in filters are dropped. Order follows the
        // recent list, and display data comes from the matched filter.
        filters.find { filter -> filter.name == it.name }?.let { filter ->
            recentFilters.add(
                FilterUiModel(
                    filter.name,
                    filter.displayName,
                    filter.type,
                    filter.numberOfEntries,
                    showFilterOfferCount
                )
            )
        }
    }
    return recentFilters;
}

fun FilterUiModel.toRecentFilter(): RecentFilter {
    // Stamps the current time, so each conversion marks the filter as used now.
    return RecentFilter(this.name, this.type, Date())
}

fun List<FilterUiModel>.toRecentFilters(): List<RecentFilter> {
    return this.map { it.toRecentFilter() }
}

fun List<FilterUiModel>.toData(): List<SearchFilter>? {
    return map {
        SearchFilter(
            name = it.name,
            displayName = it.displayName,
            type = it.type,
            numberOfEntries = it.numberOfEntries
        )
    }.also {
        // Empty input gives null, not an empty list. This non-local return exits toData itself.
        if (it.isEmpty()) {
            return null
        }
    }
}

fun List<FilterUiModel>.toAnalytics(type: SearchFilter.Type): String? {
    // joinToString uses its default ", " separator, so names a and b give "a, b". No match returns
    // null.
    return filter { it.type == type }.joinToString { it.name }.also {
        if (it.isEmpty()) {
            return null
        }
    }
}
