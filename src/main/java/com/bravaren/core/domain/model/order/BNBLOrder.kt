/*
 * An Order whose item is narrowed to BNBLPropertyInfo. Every other constructor argument is passed
 * positionally to Order and is not stored here, so adding or reordering parameters means keeping
 * the super call in step.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.OrderMembershipContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi reads requirePanValidation from the JSON key requirePANValidation; when partnerships or
 * that key is absent, the defaults of an empty list and false apply.
 */
@JsonClass(generateAdapter = true)
class BNBLOrder(override val item: BNBLPropertyInfo,
                paymentSummary: PaymentSummary,
                paymentToken: String,
                analyticsParameters: AnalyticsParameters,
                allowPromoCode: Boolean,
                partnerships: List<Offer.OfferPartnership> = emptyList(),
                supportedPaymentMethods: Set<PaymentMethod>?,
                expireAt: String?,
                @Json(name = "requirePANValidation") requirePanValidation: Boolean = false,
                membershipContext: OrderMembershipContext?,
                confirmationItems: List<OrderConfirmationItem>?,
                insuranceQuoteToken: String?,
                insuranceType: InsuranceType?,
                isLockedTravellerDetails: Boolean?)
  : Order(item, paymentSummary, paymentToken, analyticsParameters, allowPromoCode, partnerships,
    supportedPaymentMethods, expireAt, requirePanValidation, confirmationItems, membershipContext,
    insuranceQuoteToken, insuranceType, isLockedTravellerDetails)
