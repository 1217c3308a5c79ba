package com.bravaren.core.data.models

import com.squareup.moshi.JsonClass

/**
 * If brand is absent from the JSON, parsing falls back to "bravaren"; serializing always
 * writes it.
 */
@JsonClass(generateAdapter = true)
data class VelocityPaymentRequest(
    val orderId: String,
    val membershipId: String,
    val accessToken: String,
    val brand: String = "bravaren"
)
