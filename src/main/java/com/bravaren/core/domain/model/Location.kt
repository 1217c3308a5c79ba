/*
 * Holds a location's address, its region name (JSON key regionAddress) and optional coordinates.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Location(
    val address: String,
    @Json(name = "regionAddress")
    val regionName: String,
    val coordinates: LocationCoordinates?,
)
