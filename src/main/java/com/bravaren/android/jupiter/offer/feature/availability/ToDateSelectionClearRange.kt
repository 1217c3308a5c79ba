/*
 * Callback that asks the calendar view model to clear its range.
 */
package com.bravaren.android.jupiter.offer.feature.availability

internal class ToDateSelectionClearRange(
    private val viewModel: OfferCalendarViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearRange()
    }
}
