package com.bravaren.android.jupiter.offer.feature.booking.common

// Once set, shows the "too long" text when online, otherwise the no-network text.
private suspend fun BookingViewModel<*, *>.applyNetworkPollStatus(isLast: Boolean) {
    if (isLast) {
        // Being online is what marks the wait as too long.
        val isTooLong = networkStatusHolder.isNetworkAvailable.value
        // Passing false for isLast leaves the result unchanged.
        _bookingResult.value = bookingResult.value?.copy(
            pendingResultUiModel = PendingResultUiModel(
                text = if (isTooLong) bookingResources.bookingTooLongStatusText else bookingResources.noNetworkBookingStatusText,
                backButtonEnabled = isTooLong
            )
        )
    } else Unit
}
