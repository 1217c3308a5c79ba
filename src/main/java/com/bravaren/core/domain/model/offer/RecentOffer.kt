/*
 * An offer reference with optional check-in and check-out dates, read from JSON where the name
 * arrives under "title"; occupancy falls back to Occupancy.defaultRoomOccupancies when it is
 * absent.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class RecentOffer(
    val offerId: String,
    @Json(name = "title") val name: String,
    val checkIn: Date?,
    val checkOut: Date?,
    val occupancy: List<Occupancy> = Occupancy.defaultRoomOccupancies
)
