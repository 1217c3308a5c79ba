/*
 * Reacts to changed payment details by flagging an expired default card and recomputing due-now
 * and deposit.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.payment.PaymentDetails

internal fun BookingViewModel<*, *>.onDefaultPaymentMethodChanged(it: Resource<PaymentDetails, String>) {
    // Without data or a default method nothing runs, not even the recomputation.
    it.data?.defaultPaymentMethod?.let { paymentMethod ->
        if (paymentMethod.isExpiredCard) {
            showExpiredCardError()
        }
        updateDueNow()
        updateDeposit()
    }
}
