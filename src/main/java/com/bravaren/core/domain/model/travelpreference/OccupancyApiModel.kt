/*
 * Holds an optional OccupancyPreference read from or written to the JSON key occupancy.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OccupancyApiModel(
    @Json(name = "occupancy")
    val occupancy: OccupancyPreference?
)
