/*
 * One calendar year of offer data: its months plus an optional availability context and price.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferCalendarYear(
    val year: Int,
    val context: AvailabilityContext?,
    val price: OfferCalendarPrice?,
    val months: List<OfferCalendarMonth>
)
