package com.bravaren.android.jupiter.offer.feature.booking.common

// Updates the pending booking status text; without network the no-network text is shown instead.
private suspend fun BookingViewModel.applyPaymentPollStatus(isLast: Boolean) {
    // When this is the last poll, the "too long" text takes precedence over the order poll status
    // text.
    if (isLast) {
        val isTooLong = paymentIsTooLong.value
        val paymentStatusText = if (isTooLong) bookingResources.bookingTooLongStatusText else {
            bookingResources.getBookingStatusText(paymentProcessor.orderPollStatus.value)
        }
        // If bookingResult is null, copy is skipped and the result stays null.
        _bookingResult.value = bookingResult.value?.copy(
            pendingResultUiModel = PendingResultUiModel(
                statusText = paymentStatusText, isTooLong = isTooLong
            )
        )
    } else {
        _bookingResult.value = bookingResult.value?.copy(
            pendingResultUiModel = PendingResultUiModel(
                statusText = bookingResources.noNetworkBookingStatusText, isTooLong = false
            )
        )
    }
}
