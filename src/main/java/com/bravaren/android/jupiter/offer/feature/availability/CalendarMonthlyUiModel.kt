/*
 * Holds the months, an index listener and a mutable scroll position that starts at zero.
 */
package com.bravaren.android.jupiter.offer.feature.availability

class CalendarMonthlyUiModel(
        val months: List<CalendarMonthUiModel>,
        val listener: (Int) -> Unit,
        var scrollTo: Int = 0
)
