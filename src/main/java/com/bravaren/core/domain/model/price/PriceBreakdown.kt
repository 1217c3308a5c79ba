/*
 * Numeric price figures for a stay, decoded by Moshi: required amounts plus optional fees,
 * discount and LuxPlusPrice.
 */
package com.bravaren.core.domain.model.price

import com.squareup.moshi.JsonClass

/**
 * Fields without defaults must appear in the JSON, or decoding fails.
 */
@JsonClass(generateAdapter = true)
data class PriceBreakdown(
    val duration: Int,
    val numberOfRooms: Int,
    val exclusivePrice: Double,
    val inclusivePrice: Double,
    val averagePrice: Double,
    val taxesAndFees: Double,
    val total: Double,
    val propertyFees: Double? = null,
    val dueNow: Double? = null,
    val localTax: Double? = null,
    val luxPlus: LuxPlusPrice? = null,
    val mobileDiscount: Double? = null,
)
