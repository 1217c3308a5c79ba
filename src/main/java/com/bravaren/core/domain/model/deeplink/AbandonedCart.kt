/*
 * Describes an abandoned-cart deep link payload that Moshi-generated adapters parse. It may carry
 * a booking, an offer with stay parameters, and an alert, and each of these may be null. A
 * fallback URL is required at the top level and inside Offer and Booking.
 */
package com.bravaren.core.domain.model.deeplink

import com.bravaren.core.domain.model.Alert
import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AbandonedCart(
    val booking: Booking?,
    val offer: Offer?,
    val alert: Alert?,
    val fallbackUrl: String,
) {
    @JsonClass(generateAdapter = true)
    data class Offer(
        var fallbackUrl: String,
        val content: Content?,
    ) {
        @JsonClass(generateAdapter = true)
        data class Content(
            val id: String,
            val slug: String,
            val parameters: OfferParameters
        )

        /**
         * Check-in, check-out and occupancies may each be missing independently of the others.
         */
        @JsonClass(generateAdapter = true)
        data class OfferParameters(
            val checkIn: String?,
            val checkOut: String?,
            val occupancies: List<Occupancy>?
        )
    }

    @JsonClass(generateAdapter = true)
    data class Booking(
        var token: String?,
        var fallbackUrl: String,
    )
}
