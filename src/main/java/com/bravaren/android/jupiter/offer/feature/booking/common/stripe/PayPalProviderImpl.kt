/*
 * Builds a PayPalClient on first request from the Braintree client token in the processor's
 * current payment details, then reuses that one client for all later calls. While no token is
 * present, each call returns null and tries creation again next time.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.stripe

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalClient
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor

class PayPalProviderImpl(
    private val context: Context,
    private val paymentMethodProcessor: PaymentMethodProcessor
) : PayPalProvider {

    /**
     * Cached client; once set it is never replaced, so the activity from the first successful call
     * stays bound to it.
     */
    private var payPalClient: PayPalClient? = null

    // Created lazily once a Braintree client token is available in the payment details.
    private fun getOrCreatePayPalClient(activity: FragmentActivity): PayPalClient? {
        if (payPalClient == null) {
            // Any null along this chain (no data, config, Braintree info or token) leaves the
            // cache empty.
            paymentMethodProcessor.paymentDetails.value.data?.paymentConfig?.brainTreeInfo?.clientToken?.let {
                payPalClient = PayPalClient(activity, BraintreeClient(this.context, it))
            }
        }
        return payPalClient
    }

    override fun getPayPal(activity: FragmentActivity): PayPalClient? {
        return getOrCreatePayPalClient(activity)
    }
}
