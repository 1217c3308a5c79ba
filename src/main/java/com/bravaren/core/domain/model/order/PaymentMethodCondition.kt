/*
 * Describes one payment method's rules: deposit support, an optional limit, the other methods it
 * can be combined with, and its display text.
 */
package com.bravaren.core.domain.model.order

data class PaymentMethodCondition(
    val name: PaymentMethod,
    val acceptsDeposit: Boolean,
    val limit: Double?,
    val allowedOtherPaymentMethods: List<PaymentMethod>?,

    val copy: Copy
) {

    data class Copy(
        val name: String,
        val description: String?,
    )
}
