/*
 * Holds payment settings read from JSON: saved Stripe cards, Stripe and Braintree info, credits,
 * method conditions, and optional velocity and merchant-fee configs; three fields use different
 * JSON keys.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.order.PaymentMethodCondition
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentConfig(
    val savedCards: List<StripeCard>,
    @Json(name = "stripe") val stripeInfo: StripeInfo,
    val credits: Credits,
    val paymentMethodConditions: Set<PaymentMethodCondition>,
    @Json(name = "braintree") val brainTreeInfo: BraintreeInfo,
    @Json(name = "velocity") val velocityConfig: VelocityConfig?,
    val merchantFees: MerchantFees?,
)
