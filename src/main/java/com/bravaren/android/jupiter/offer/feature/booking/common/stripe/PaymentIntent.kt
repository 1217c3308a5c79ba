/*
 * Models the payment requests the booking flow can issue, each carrying what its Stripe or PayPal
 * path needs.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.stripe

import com.stripe.android.model.ConfirmPaymentIntentParams

sealed interface PaymentIntent {

    data class StripeGooglePayIntent(val clientSecret: String) : PaymentIntent
    /**
     * Carries only currency and amount, with no client secret, unlike the other Stripe variants.
     */
    data class StripeGooglePaymentMethodIntent(val currency: String, val amount: Double) : PaymentIntent
    data class PayPalPaymentMethodIntent(val currency: String, val amount: Double, val clientSecret: String) : PaymentIntent
    data class StripeConfirmPaymentIntent(val clientSecret: String, val params: ConfirmPaymentIntentParams) : PaymentIntent
}
