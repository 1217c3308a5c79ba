/*
 * Groups a payment summary, the extra guest surcharge policy text, two display flags, the hotel
 * type and a ready BookingSummaryUiModel into one read-only value.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.order.PaymentSummary

class BookingSummaryParam(
    val paymentSummary: PaymentSummary,
    val extraGuestSurchargePolicy: String?,
    val showBNBL: Boolean,
    val offerType: HotelType,
    val showRoomDescription: Boolean,
    val uiModel: BookingSummaryUiModel,
)
