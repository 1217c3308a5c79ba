/*
 * Binds a fixed header and calendar mode into a composable callback, so a month passed in is drawn
 * by MonthCell with both.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable

private class CalendarMonthCellContent(
        private val header: CalendarHeaderUiModel,
        private val mode: CalendarMode
): @Composable (CalendarMonthUiModel) -> Unit {
    @Composable
    override operator fun invoke(month: CalendarMonthUiModel) {
        MonthCell(header, month, mode)
    }
}
