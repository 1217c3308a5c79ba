/*
 * Describes the checkout data of an order and adds helpers that reduce its fields, payment status,
 * payment lines and price breakdown to yes/no answers or single items. The Order helpers accept a
 * null receiver, so they can be called before an order exists. The payment status helpers give
 * three separate cases: success, failed, and processing for anything else.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.OrderMembershipContext
import com.squareup.moshi.JsonClass
import com.bravaren.core.domain.model.price.PriceBreakdown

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

fun Order?.includesMembership(): Boolean {
    return this?.membershipContext != null
}

/**
 * A null order is editable, and so is an order whose lock flag is null or false.
 */
fun Order?.canEditTravellerDetails(): Boolean {
    return if (this == null) true else isLockedTravellerDetails != true
}

/**
 * Pending counts as success only when orderSuccess is set, so Pending with orderSuccess false is
 * reported as processing.
 */
fun OrderStatus.isPaymentSuccess(): Boolean {
    return (status == PaymentStatus.Completed || (status == PaymentStatus.Pending && orderSuccess))
}

fun OrderStatus.isPaymentFailed(): Boolean {
    return status == PaymentStatus.Failed
}

fun OrderStatus.isPaymentProcessing(): Boolean {
    return !isPaymentSuccess() && !isPaymentFailed()
}

/**
 * Returns the first Discount in the list, or null when there is none.
 */
fun List<PaymentDetailItem>.discount(): PaymentDetailItem.Discount? {
    return this.find { it is PaymentDetailItem.Discount } as PaymentDetailItem.Discount?
}

fun List<PaymentDetailItem>.memberDiscount(): PaymentDetailItem.MemberDiscount? {
    return this.find { it is PaymentDetailItem.MemberDiscount } as PaymentDetailItem.MemberDiscount?
}

// A saving only counts when the summary carries a value at all
fun PaymentSummary.isSaving(): Boolean {
    // This is true only when value is non-null and savingValue() is above zero. For example, a
    // present value with valueSaved null gives 0.0, so the result is false.
    return this.value?.let {
        it.toDouble().takeIf { this.savingValue() > 0.0 }
    } != null
}

fun PaymentSummary.isMembershipSaving(): Boolean {
    return this.membershipSaved?.let {
        it.toDouble().takeIf { it > 0.0 }
    } != null
}

/**
 * A missing valueSaved counts as 0.0.
 */
fun PaymentSummary.savingValue(): Double {
    return this.valueSaved?.toDouble() ?: 0.0
}

fun PriceBreakdown.hasTaxesAndFees(): Boolean = this.taxesAndFees > 0.0

/**
 * A null localTax is treated as 0.0, so it counts as no local tax.
 */
fun PriceBreakdown.hasLocalTax(): Boolean = (this.localTax ?: 0.0) > 0.0

fun PriceBreakdown.hasAnyTaxes(): Boolean = this.hasLocalTax() || this.hasTaxesAndFees()
