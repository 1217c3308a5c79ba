/*
 * File-private singleton callback that takes a Boolean flag, ignores it and does nothing.
 */
package com.bravaren.android.jupiter.offer.feature.availability

private object CalendarYearlyPageLambda27 : Function1<Boolean, Unit> {
    override operator fun invoke(enabled: Boolean) {}
}
