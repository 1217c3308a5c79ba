/*
 * Index callback that calls selectYear on its one month and discards the index it receives.
 */
package com.bravaren.android.jupiter.offer.feature.availability

internal class CalendarMonthSelectYearListener(private val month: CalendarMonthUiModel): (Int) -> Unit {
    override fun invoke(index: Int) {
        month.selectYear()
    }
}
