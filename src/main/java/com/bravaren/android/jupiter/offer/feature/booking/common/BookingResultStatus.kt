/*
 * Outcome of a booking attempt: still pending, succeeded or failed.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

enum class BookingResultStatus {
    PENDING, SUCCESS, FAILED
}
