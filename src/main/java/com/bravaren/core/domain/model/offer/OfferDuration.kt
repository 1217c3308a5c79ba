/*
 * Holds a duration value with an optional OfferPrice and Price summary plus three boolean flags,
 * serialised through a Moshi adapter.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferDuration(
    val duration: Int,
    val price: OfferPrice?,
    val priceSummary: Price?,
    val hasBonusInclusions: Boolean,
    val displayInclusivePrice: Boolean,
    val hasPromotions: Boolean
)
