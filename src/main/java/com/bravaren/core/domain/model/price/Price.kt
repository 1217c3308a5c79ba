/*
 * Holds an offer's pricing as decoded from JSON by Moshi: a required single price, an optional
 * breakdown and package price, display flags and text labels.
 */
package com.bravaren.core.domain.model.price

import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON keys single, breakdown, package and offerType map to the renamed properties, and absent
 * keys fall back to each property's default.
 */
@JsonClass(generateAdapter = true)
data class Price(
    val displayBreakdown: Boolean = false,
    val displayInclusivePrice: Boolean = false,
    @Json(name = "single")
    val priceSingle: PriceSingle,
    @Json(name = "breakdown")
    val priceBreakdown: PriceBreakdown?,
    @Json(name = "package")
    val pricePackage: PricePackage? = null,
    val extraGuestSurchargePolicy: String? = null,
    val durationLabel: String? = null,
    @Json(name = "offerType")
    val type: HotelType = HotelType.UNKNOWN,
    val taxesAndFees: String?,
    val valuedUp: String? = null,
    val taxInclusiveLabel: String? = null,
    val isMemberOnlyPricing: Boolean = false,
)
