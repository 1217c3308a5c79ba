/*
 * Holds a new trip's required name and optional imageId.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TripCreateRequest(
    val name: String,
    val imageId: String?
)
