package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.OrderMembershipContext
import com.squareup.moshi.JsonClass

/**
 * Open so that item can be overridden. Nullable fields may be absent or null in JSON. The non-null
 * fields, including the three Booleans, must be present.
 */
@JsonClass(generateAdapter = true)
open class Order(
    open val item: PropertyInfo,
    val paymentSummary: PaymentSummary,
    val paymentToken: String,
    val analyticsParameters: AnalyticsParameters?,
    val allowPromoCode: Boolean,
    val partnerships: List<Offer.OfferPartnership>,
    val supportedPaymentMethods: Set<PaymentMethod>?,
    val expireAt: String?,
    val requirePanValidation: Boolean,
    val confirmationItems: List<OrderConfirmationItem>?,
    val membershipContext: OrderMembershipContext?,
    val insuranceQuoteToken: String?,
    val insuranceType: InsuranceType?,
    val isLockedTravellerDetails: Boolean?
)
