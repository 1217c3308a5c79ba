/*
 * Forwards the PayPal result, either an account nonce or an error, to the booking view model, then
 * detaches itself from the PayPal client.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener

internal class BookingPayPalListener(
    private val viewModel: BookingViewModel<*, *>,
    private val payPalClient: PayPalClient
) : PayPalListener {
    override fun onPayPalSuccess(payPalAccountNonce: PayPalAccountNonce) {
        viewModel.handlePayPalPaymentResult(payPalAccountNonce)
        // Both paths detach only after forwarding, so each registration of this listener delivers
        // one result.
        payPalClient.setListener(null)
    }

    override fun onPayPalFailure(error: Exception) {
        viewModel.handlePayPalPaymentResult(error)
        payPalClient.setListener(null)
    }
}
