/*
 * Describes a membership offer shown during booking: display texts, the related upsell and its
 * type, a price breakdown, and an optional booking token and flight search URL.
 */
package com.bravaren.core.domain.model.booking

import com.bravaren.core.domain.model.offer.Upsell

data class MembershipSelection(
    val title: String,
    val description: String,
    val upsell: Upsell,
    val disclaimer: String,
    val price: Price,
    val type: Upsell.Type,
    val bookingToken: String?,
    val flightSearchUrl: String?
) {
    data class Price(
        val durationLabel: String,
        val caption: String?,
        val price: Double,
        val isMemberPrice: Boolean,
        val membershipFee: Double,
        val total: Double
    )
}
