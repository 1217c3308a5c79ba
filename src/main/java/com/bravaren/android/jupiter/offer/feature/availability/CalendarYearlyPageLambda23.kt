/*
 * File-private singleton no-argument callback whose invoke does nothing at all.
 */
package com.bravaren.android.jupiter.offer.feature.availability

private object CalendarYearlyPageLambda23 : Function0<Unit> {
    override operator fun invoke() {}
}
