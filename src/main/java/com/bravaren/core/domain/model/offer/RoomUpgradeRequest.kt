package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

/**
 * Every field is non-null, so a body lacking any of them fails to parse.
 */
@JsonClass(generateAdapter = true)
data class RoomUpgradeRequest(
    val bookingToken: String,
    val flightOrigin: String,
    val isEnabledLuxPlus: Boolean,
)
