/*
 * Groups filter options into nine lists of FilterUiModel, one per category, from recently used
 * filters to popular ones.
 */
package com.bravaren.feature.map.search.filter

data class FiltersUiModel(
    val recentlyUsed: List<FilterUiModel>,
    val holidayTypes: List<FilterUiModel>,
    val locations: List<FilterUiModel>,
    val amenities: List<FilterUiModel>,
    val luxPlusExclusive: List<FilterUiModel>,
    val propertyTypes: List<FilterUiModel>,
    val customerRatings: List<FilterUiModel>,
    val inclusions: List<FilterUiModel>,
    val popular: List<FilterUiModel>
)
