/*
 * When loaded payment details contain a default payment method, marks full payment as selected in
 * the deposit UI model; credit eligibility is rechecked either way.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.payment.PaymentDetails
import kotlinx.coroutines.flow.update

internal fun BookingViewModel<*, *>.onPaymentDetailsLoaded(paymentDetailsResource: Resource<PaymentDetails, String>) {
    paymentDetailsResource.data?.defaultPaymentMethod?.let {
        // A null deposit model stays null through this copy.
        uiModel.update { model ->
            model.copy(depositUiModel = model.depositUiModel?.copy(fullPaymentSelected = true))
        }
    }
    checkCreditsAllowed()
}
