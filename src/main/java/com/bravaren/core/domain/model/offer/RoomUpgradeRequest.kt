package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

/**
 * flightOrigin may be null when the request is sent. Reading still requires every field, so a
 * body lacking any of them fails to parse.
 */
@JsonClass(generateAdapter = true)
data class RoomUpgradeRequest(
    val bookingToken: String,
    val flightOrigin: String?,
    val isEnabledLuxPlus: Boolean,
)
