package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.android.jupiter.offer.processor.PaymentProcessor

internal fun <Param, OrderModel : Any> BookingViewModel<Param, OrderModel>.updatePendingStatus(status: PaymentProcessor.OrderPollStatus) {
    val currentState = bookingResult.value
    // A null booking result stays null. Otherwise only pendingResult changes, using
    // paymentIsTooLong as read now.
    _bookingResult.value = currentState?.copy(
        pendingResult = PendingResultUiModel(
            bookingResources.getBookingStatusText(status),
            paymentIsTooLong.value
        )
    )
}
