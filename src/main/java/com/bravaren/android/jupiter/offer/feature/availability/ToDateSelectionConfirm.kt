/*
 * Action taking Unit that clears the snack state before telling the parent that the calendar was
 * confirmed.
 */
package com.bravaren.android.jupiter.offer.feature.availability

internal class ToDateSelectionConfirm(
    private val viewModel: OfferCalendarViewModel
) :
    (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        viewModel.snack.value = null
        viewModel.parent.onCalendarConfirm()
    }
}
