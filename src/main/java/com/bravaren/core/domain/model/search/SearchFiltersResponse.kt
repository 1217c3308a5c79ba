/*
 * Holds the search filter groups as eight optional lists of SearchFilter; a group absent from the
 * JSON stays null, not an empty list.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchFiltersResponse(
    val holidayTypes: List<SearchFilter>?,
    val amenities: List<SearchFilter>?,
    val propertyTypes: List<SearchFilter>?,
    val customerRatings: List<SearchFilter>?,
    val inclusions: List<SearchFilter>?,
    val luxPlusExclusive: List<SearchFilter>?,
    val popular: List<SearchFilter>?,
    val locations: List<SearchFilter>?
)
