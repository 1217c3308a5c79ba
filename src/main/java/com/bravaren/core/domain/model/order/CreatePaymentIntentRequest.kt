/*
 * Holds the fields of a payment-intent request; orderId, currencyCode and amount are required,
 * while the other five may be null.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePaymentIntentRequest(
    val orderId: String,
    val currencyCode: String,
    val paymentMethodId: String?,
    val amount: Double,
    val saveCard: Boolean?,
    val isDepositOrder: Boolean?,
    val paymentType: String?,
    val paymentToken: String?
)
