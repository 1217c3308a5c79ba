/*
 * Header save callback that delegates to the view model's saveClicked handler.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

internal class HeaderSaveAction(private val viewModel: BookingViewModel<*, *>) : () -> Unit {
    override fun invoke() {
        viewModel.saveClicked()
    }
}
