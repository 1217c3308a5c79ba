/*
 * Declares an Order whose item is narrowed to RegularPropertyInfo, and passes every other
 * constructor argument unchanged to the Order base constructor.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.OrderMembershipContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi builds this class's JSON adapter from the constructor: a missing partnerships key yields
 * an empty list, and a missing requirePANValidation key yields false. That JSON key differs in
 * case from the Kotlin parameter name. Only item is declared as a property here; the other
 * parameters are plain arguments handed to Order.
 */
@JsonClass(generateAdapter = true)
class RegularOrder(
    override val item: RegularPropertyInfo,
    paymentSummary: PaymentSummary,
    paymentToken: String,
    analyticsParameters: AnalyticsParameters,
    allowPromoCode: Boolean,
    partnerships: List<Offer.OfferPartnership> = emptyList(),
    supportedPaymentMethods: Set<PaymentMethod>?,
    expireAt: String?,
    @Json(name = "requirePANValidation") requirePanValidation: Boolean = false,
    membershipContext: OrderMembershipContext?,
    insuranceQuoteToken: String?,
    insuranceType: InsuranceType?,
    confirmationItems: List<OrderConfirmationItem>?,
    isLockedTravellerDetails: Boolean?,
) : Order(
        item = item,
        paymentSummary = paymentSummary,
        paymentToken = paymentToken,
        analyticsParameters = analyticsParameters,
        allowPromoCode = allowPromoCode,
        partnerships = partnerships,
        supportedPaymentMethods = supportedPaymentMethods,
        expireAt = expireAt,
        requirePanValidation = requirePanValidation,
        confirmationItems = confirmationItems,
        membershipContext = membershipContext,
        insuranceQuoteToken = insuranceQuoteToken,
        insuranceType = insuranceType,
        isLockedTravellerDetails = isLockedTravellerDetails,
    )
