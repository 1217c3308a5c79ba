/*
 * Reports a screen-view event whenever a booking step change is passed in.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

internal fun <Param, OrderModel : Any> BookingViewModel<Param, OrderModel>.onStepChanged(step: BookingStep) {
    sendScreenViewEvent(step)
}
