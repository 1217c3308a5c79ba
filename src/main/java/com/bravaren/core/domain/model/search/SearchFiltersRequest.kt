/*
 * Carries an optional region, token and perspective for a search-filters request.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchFiltersRequest(
    val region: String?,
    val token: String?,
    val perspective: FilterPerspective?,
)
