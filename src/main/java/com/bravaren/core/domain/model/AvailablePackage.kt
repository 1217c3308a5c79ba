/*
 * Data read and written by Moshi, where discount and flightIncluded may be null and all other
 * fields are required.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvailablePackage(
    val id: String,
    val room: AvailableRoom,
    val `package`: Package,
    val totalPrice: String,
    val discount: String?,
    val bookingToken: String,
    val flightIncluded: FlightIncluded?
)
