/*
 * Carries a payment's amount and type plus optional details; unlike the other nullable fields, cvv
 * has no default and must be passed.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Payment(
    val amount: Double,
    val type: PaymentType,
    val externalRef: String? = null,
    val saveCard: Boolean? = null,
    val cvv: String?,
    val additionalInfo: AdditionalPaymentInfo? = null
)
