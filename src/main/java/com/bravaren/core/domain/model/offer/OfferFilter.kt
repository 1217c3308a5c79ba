/*
 * Holds an offer id, optional check-in and check-out strings and occupancies; Moshi serialises it
 * through OfferFilterJsonAdapter.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferFilter(
    val id: String,
    val checkIn: String?,
    val checkOut: String?,
    val occupancies: List<Occupancy>,
)
