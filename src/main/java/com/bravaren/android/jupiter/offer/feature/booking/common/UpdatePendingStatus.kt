/*
 * Replaces the pending-result part of the current booking result with status text for the poll
 * status and the too-long flag.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.android.jupiter.offer.processor.PaymentProcessor

internal fun BookingViewModel<*, *>.updatePendingStatus(status: PaymentProcessor.OrderPollStatus) {
    val currentState = bookingResult.value
    // With no current result the value is set to null.
    _bookingResult.value = currentState?.copy(
        pendingResultUiModel = PendingResultUiModel(
            bookingResources.getBookingStatusText(status),
            paymentIsTooLong.value
        )
    )
}
