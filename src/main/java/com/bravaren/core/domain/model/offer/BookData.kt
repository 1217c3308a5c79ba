/*
 * Groups a selected package, hotel name, check-in and check-out dates and an occupancy list, all
 * non-null; @JsonClass makes Moshi use BookDataJsonAdapter.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.AvailablePackage
import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class BookData(
    val selectedPackage: AvailablePackage,
    val hotelName: String,
    val checkInDate: Date,
    val checkOutDate: Date,
    val occupancy: List<Occupancy>
)
