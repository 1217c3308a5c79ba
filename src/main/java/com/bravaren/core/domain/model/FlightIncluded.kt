/*
 * JSON model of an included flight offer, where only discount may be null.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FlightIncluded(
    val totalPrice: String,
    val discount: String?,
    val url: String
)
