/*
 * Holds an offer, its occupancies, check-in and check-out dates, a booking token and a slug, all
 * required; only bookingUrl may be null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class AbandonedCartLayoutSpec(
    val offer: Offer,
    val occupancies: List<Occupancy>,
    val checkIn: Date,
    val checkOut: Date,
    val bookingToken: String,
    val bookingUrl: String?,
    val slug: String
)
