/*
 * Only offerId is required; occupancy, the check-in and check-out strings and offerType may be
 * null.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookingToken(
    val offerId: String,
    val occupancy: List<Occupancy>?,
    val checkIn: String?,
    val checkOut: String?,
    val offerType: HotelType?
)
