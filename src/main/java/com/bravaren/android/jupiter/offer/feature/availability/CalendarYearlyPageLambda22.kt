/*
 * File-private singleton callback that accepts an Int, discards it, and does nothing.
 */
package com.bravaren.android.jupiter.offer.feature.availability

private object CalendarYearlyPageLambda22 : Function1<Int, Unit> {
    override operator fun invoke(value: Int) {}
}
