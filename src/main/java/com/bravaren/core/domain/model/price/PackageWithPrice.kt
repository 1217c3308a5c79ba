/*
 * Describes a priced flight package. Only type and context are non-null; every other field may be
 * absent.
 */
package com.bravaren.core.domain.model.price

import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PackageWithPrice(
    val type: Type,
    val context: AvailabilityContext,
    val price: Price?,
    val departureAirport: Airport?,
    val arrivalAirport: Airport?,
    val guestLabel: String?,
    val isATOLProtected: Boolean?,
    val flightPricePerGuest: Double?,
    val flightSearchPortalURL: String?
) {
    enum class Type {
        @Json(name = "flight")
        Flight,
        Unknown;
    }
}
