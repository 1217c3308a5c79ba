/*
 * Error tagged "hotel_invalid_price" whose content holds a booking token and the new and old
 * prices, both doubles.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InvalidPriceError(
    val content: ErrorContent
) : CosmosApiTypeError("hotel_invalid_price") {

    @JsonClass(generateAdapter = true)
    data class ErrorContent(
        val bookingToken: String,
        val newPrice: Double,
        val oldPrice: Double
    )
}
