/*
 * Passes a Boolean callback argument to onClose on the receiver, which is cast to
 * TravelPreferenceViewModel on each call.
 */
package com.bravaren.feature.travelpreference


internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef10(private val receiver: Any) : Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    (this.receiver as TravelPreferenceViewModel).onClose(p1)
  }
}
