/*
 * Carries the title and description text for the guest page alert banner.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.guests

data class BookingGuestPageAlertUiModel(val title: String, val description: String)
