/*
 * Parses a trending destination from JSON and maps the keys imageURL and name onto imageUrl and
 * title. Only id and title are required.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrendingDestination(
    @Json(name = "imageURL") override val imageUrl: String?,
    @Json(name = "imageId") override val imageId: String?,
    @Json(name = "name") override val title: String,
    override val id: String,
    override val slug: String? = null
) : TrendingDestinationItem
