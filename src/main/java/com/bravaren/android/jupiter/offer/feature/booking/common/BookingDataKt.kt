/*
 * Turns a list of payments into one comma-separated text of payment-method labels for analytics.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.PaymentType
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod

fun List<Payment>.toAnalytics(defaultPaymentMethod: DefaultPaymentMethod?) =
    filter {
        // Promo payments are dropped before joining, so they leave no entry in the text.
        it.type != PaymentType.Promo
    }.joinToString {
        // Types not listed map to an empty string but still take a slot, so [Credit, other,
        // PayPal] gives "credits, , paypal".
        when (it.type) {
            PaymentType.Stripe -> {
                // A Stripe payment is labelled googlepay only when the default method is a Google
                // one; any other default, including null, gives credit card.
                if (defaultPaymentMethod is DefaultPaymentMethod.GooglePaymentMethod)
                    "googlepay"
                else
                    "credit card"
            }

            PaymentType.Credit -> "credits"
            PaymentType.ShopBack -> "shopback"
            PaymentType.Atome -> "atome"
            PaymentType.PayPal -> "paypal"
            PaymentType.Velocity -> "Velocity points"
            else -> ""
        }
    }
