/*
 * Adapts an index callback so any call resets the footer and ignores the index.
 */
package com.bravaren.android.jupiter.offer.feature.availability

internal class CalendarFooterResetListener(private val footer: CalendarFooterUiModel): (Int) -> Unit  {
    override fun invoke(index: Int) {
        footer.onReset()
    }

}
