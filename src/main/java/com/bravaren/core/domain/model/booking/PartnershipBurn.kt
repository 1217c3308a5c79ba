/*
 * Immutable value recording a partner code, the points used and a discount amount.
 */
package com.bravaren.core.domain.model.booking

import com.bravaren.core.domain.model.offer.Offer

data class PartnershipBurn(
    val partnerCode: Offer.OfferPartnership.OfferPartnerCode,
    val pointsUsed: Int,
    val discountAmount: Double,
)
