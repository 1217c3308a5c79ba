/*
 * Adapts onClose on the receiver to a Boolean callback; the receiver is cast to
 * TravelPreferenceViewModel each time.
 */
package com.bravaren.feature.travelpreference


internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef5(private val receiver: Any) : Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    (this.receiver as TravelPreferenceViewModel).onClose(p1)
  }
}
