/*
 * Flags that turn PAN validation and the alert banner on the guest page on or off.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.guests

data class BookingGuestPageParams(
    val isPanValidationRequired: Boolean,
    val shouldShowAlertBanner: Boolean,
)
