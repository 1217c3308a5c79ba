/*
 * Chooses which support view the header shows from the current booking step: the guest-entry
 * variant for EnterGuests and the payment-details variant for every other step.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.bravaren.feature.support.BookingSupportViewEnterGuests
import com.bravaren.feature.support.BookingSupportViewPaymentDetails

internal class HeaderSupportContent(
    private val bookingStep: State<BookingStep>,
) {
    @Composable
    operator fun invoke() {
        if (bookingStep.value is BookingStep.EnterGuests) {
            BookingSupportViewEnterGuests()
        } else {
            BookingSupportViewPaymentDetails()
        }
    }
}
