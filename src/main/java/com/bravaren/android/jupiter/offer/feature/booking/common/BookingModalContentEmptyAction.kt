/*
 * Shared no-op callback for places that need a () -> Unit but no action.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

internal object BookingModalContentEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
