/*
 * One entry in a Trip's items list, read by a Moshi-generated adapter. The dates stay raw strings,
 * and they and state may be null.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TripItem(
    val bookingId: String,
    val transactionKey: String,
    val bookingNumber: String,
    val dateFrom: String?,
    val dateTo: String?,
    val state: String?,
    val reservationMade: Boolean,
)
