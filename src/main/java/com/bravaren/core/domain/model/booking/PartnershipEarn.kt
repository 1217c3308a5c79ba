/*
 * Immutable value tying a partner code to an account ID and the holder's name.
 */
package com.bravaren.core.domain.model.booking

import com.bravaren.core.domain.model.offer.Offer

data class PartnershipEarn(
    val partnerCode: Offer.OfferPartnership.OfferPartnerCode,
    val accountId: String,
    val firstName: String,
    val lastName: String,
)
