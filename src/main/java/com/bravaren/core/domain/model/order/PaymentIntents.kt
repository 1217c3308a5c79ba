/*
 * One provider-specific amount; both fields are required and have no defaults.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentIntents(
    val type: PaymentIntentType,
    val amount: Double
)
