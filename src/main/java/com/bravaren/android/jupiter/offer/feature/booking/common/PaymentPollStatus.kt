package com.bravaren.android.jupiter.offer.feature.booking.common

// Updates the pending booking status text; without network the no-network text is shown instead.
private suspend fun BookingViewModel<*, *>.applyPaymentPollStatus(isNetworkAvailable: Boolean) {
    // Online, the "too long" text takes precedence over the order poll status text.
    if (isNetworkAvailable) {
        val isTooLong = paymentIsTooLong.value
        val paymentStatusText = if (isTooLong) bookingResources.bookingTooLongStatusText else {
            bookingResources.getBookingStatusText(paymentProcessor.orderPollStatus.value)
        }
        // If bookingResult is null, copy is skipped and the result stays null.
        _bookingResult.value = bookingResult.value?.copy(
            pendingResultUiModel = PendingResultUiModel(
                text = paymentStatusText, backButtonEnabled = isTooLong
            )
        )
    } else {
        _bookingResult.value = bookingResult.value?.copy(
            pendingResultUiModel = PendingResultUiModel(
                text = bookingResources.noNetworkBookingStatusText, backButtonEnabled = false
            )
        )
    }
}
