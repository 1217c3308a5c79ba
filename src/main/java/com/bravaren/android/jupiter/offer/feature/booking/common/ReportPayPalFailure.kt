/*
 * Reports a failed PayPal payment after a short wait, as a cancellation only when the user
 * explicitly cancelled, otherwise as a generic failure.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.braintreepayments.api.UserCanceledException
import com.bravaren.core.domain.model.AppError
import kotlinx.coroutines.delay

internal suspend fun BookingViewModel<*, *>.reportPayPalFailure(e: Exception) {
    delay(1500L)
    if (e is UserCanceledException && e.isExplicitCancelation) {
        paymentFailed(AppError.PaymentError.CancelledError)
    } else {
        paymentFailed(AppError.PaymentError.GenericFailedError)
    }
}
