/*
 * Pairs a booking outcome and a URL with an optional payment-failure sheet and optional
 * pending-result details.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailed

data class BookingResultUiModel(
    val result: BookingResultStatus,
    val url: String,
    val uiSheetPaymentFailed: UISheetPaymentFailed?,
    val pendingResultUiModel: PendingResultUiModel?,
)
