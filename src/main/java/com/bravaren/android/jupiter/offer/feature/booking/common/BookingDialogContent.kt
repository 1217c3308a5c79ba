/*
 * Names each kind of content a booking dialog can show, from room and inclusion details to failure
 * and gift-card screens.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

enum class BookingDialogContent {
    BEDDING_REQUEST,
    BEST_PRICE_GUARANTEE,
    BOOKING_FAILED,
    CANCELLATION,
    EMPTY,
    EXTRA_SURCHARGE,
    FINE_PRINT,
    ORDER_INCLUSIONS,
    PAN_TOOLTIP,
    REDEEM_GIFT_CARD,
    ROOM_DETAILS,
    ROOM_INCLUSIONS,
    SAVE_OFFER,
}
