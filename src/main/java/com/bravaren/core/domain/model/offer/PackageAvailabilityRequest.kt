/*
 * Describes a package availability query: check-in date, duration, region, occupancy list and an
 * optional flight origin.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class PackageAvailabilityRequest(
    val checkIn: Date,
    val duration: Int,
    val region: String,
    val occupancy: List<Occupancy>,
    val flightOrigin: String?
)
