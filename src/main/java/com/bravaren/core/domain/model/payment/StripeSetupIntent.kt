/*
 * Holds the client secret, keys and IDs for one Stripe setup intent.
 */
package com.bravaren.core.domain.model.payment

data class StripeSetupIntent(
    val clientSecret: String,
    val ephemeralKeySecret: String,
    val customerId: String,
    val publishableKey: String,
    val accountId: String
)
