/*
 * Callback that asks the parent to search other hotels, passing true and "monthly_calendar".
 */
package com.bravaren.android.jupiter.offer.feature.availability

internal class ToDateSelectionSearchOtherHotels(
    private val viewModel: OfferCalendarViewModel
) :
    () -> Unit {
    override fun invoke() {
        viewModel.parent.onSearchOtherHotels(true, "monthly_calendar")
    }
}
