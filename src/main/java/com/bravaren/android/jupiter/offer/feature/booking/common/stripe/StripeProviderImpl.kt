/*
 * Supplies Stripe SDK instances that use the application context and a logging flag fixed at
 * construction.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.stripe

import android.content.Context

import com.bravaren.core.domain.provider.StripeProvider
import com.stripe.android.Stripe

class StripeProviderImpl(
    private val appContext: Context,
    private val enableLogging: Boolean
) : StripeProvider {
    /**
     * Creates a new Stripe instance on every call, scoped to the given connected account.
     */
    override fun getStripe(publishableKey: String, stripeConnectAccountId: String): Stripe {
        return Stripe(
            appContext,
            publishableKey,
            stripeConnectAccountId,
            enableLogging
        )
    }
}
