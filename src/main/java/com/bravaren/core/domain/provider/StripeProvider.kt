/*
 * Returns a Stripe client for a publishable key and a connected account id.
 */
package com.bravaren.core.domain.provider

import com.stripe.android.Stripe

interface StripeProvider {

    fun getStripe(publishableKey: String, stripeConnectAccountId: String): Stripe
}
