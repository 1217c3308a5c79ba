/*
 * Holds one tour availability entry mapped by Moshi; all seven fields are required non-null
 * strings.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TourAvailability(
    val offerId: String,
    val optionId: String,
    val packageId: String,
    val startDate: String,
    val endDate: String,
    val price: String,
    val bookingToken: String,
)
