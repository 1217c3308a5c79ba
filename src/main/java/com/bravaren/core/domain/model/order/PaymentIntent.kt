/*
 * Payment intent record whose fields all default to null, so any subset of keys deserializes.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentIntent(
    val amount: Double? = null,
    val clientSecret: String? = null,
    val paymentMethodId: String? = null,
    val intents: List<PaymentIntents>? = null
)
