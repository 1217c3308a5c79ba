/*
 * A search location: place id, short name, and full name read from JSON key nameFull.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchLocationDataResponse(
    val placeId: String,
    val name: String,
    @Json(name = "nameFull")
    val fullName: String
)
