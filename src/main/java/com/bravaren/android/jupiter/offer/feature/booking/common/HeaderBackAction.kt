/*
 * Header back callback that delegates to the view model's onBackPressed.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

internal class HeaderBackAction(private val viewModel: BookingViewModel<*, *>) : () -> Unit {
    override fun invoke() {
        viewModel.onBackPressed()
    }
}
