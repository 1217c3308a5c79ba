/*
 * Wraps the token of an express booking, read from JSON by Moshi.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExpressBooking(
    val bookingToken: String
)
