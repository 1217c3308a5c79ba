/*
 * Holds three required strings sent as a JSON object whose keys match the property names exactly.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookingVelocityRequest(
    @Json(name = "membershipId") val membershipId: String,
    @Json(name = "firstName") val firstName: String,
    @Json(name = "lastName") val lastName: String
)
