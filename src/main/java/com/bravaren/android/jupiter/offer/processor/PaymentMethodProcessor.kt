/*
 * Contract for fetching payment details, recording payment methods set up through a Stripe payment
 * sheet, and exposing the details as observable state.
 */
package com.bravaren.android.jupiter.offer.processor

import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.model.payment.StripeSetupIntent
import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

interface PaymentMethodProcessor {
    fun retrievePaymentMethod(
        intent: StripeSetupIntent,
        result: PaymentSheetResult
    )

    /**
     * forceUpdate defaults to false, so it is the only argument callers can omit; token and
     * orderValue have no defaults even though they accept null.
     */
    fun getPaymentDetails(forceUpdate: Boolean = false, token: String?, orderValue: Double?)

    fun setDefaultPaymentMethod(defaultPaymentMethod: DefaultPaymentMethod?)

    fun setDefaultCardAsUsed()

    /**
     * Errors arrive as a String message; data stays null until details have loaded.
     */
    val paymentDetails: StateFlow<Resource<PaymentDetails, String>>

    var updateJob: Job?

    var isPaymentDetailsSet: Boolean
}
