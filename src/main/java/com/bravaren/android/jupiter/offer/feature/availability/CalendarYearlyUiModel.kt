/*
 * Holds the year summaries, an index listener and a mutable scroll position that starts at zero.
 */
package com.bravaren.android.jupiter.offer.feature.availability

class CalendarYearlyUiModel(
        val years: List<CalendarYearUiModel>,
        val listener: (Int) -> Unit,
        var scrollTo: Int = 0
)
