/*
 * Two-value visibility flag for a booking dialog: hidden or shown.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

enum class BookingDialogState {
    HIDDEN, SHOWN
}
