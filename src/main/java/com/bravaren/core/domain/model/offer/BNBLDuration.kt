/*
 * Holds one duration option for an offer, with its prices and booking token; Moshi reads and
 * writes it through BNBLDurationJsonAdapter.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BNBLDuration(
        val duration: Int,
        val price: OfferPrice,
        val priceSummary: Price,
        val hasBonusInclusions: Boolean,
        val displayInclusivePrice: Boolean,
        val bookingToken: String,
        val hasPromotions: Boolean
) {

    /**
     * Set once at construction: with inclusive 120.0, exclusive 100.0 and displayInclusivePrice
     * true, this is 120.0.
     */
    val displayedPrice: Double =
            if (displayInclusivePrice) {
                price.inclusive
            } else {
                price.exclusive
            }
}
