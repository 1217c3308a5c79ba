/*
 * Forwards a Boolean callback to onClose on the receiver, which is cast to
 * TravelPreferenceViewModel each time.
 */
package com.bravaren.feature.travelpreference


internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef8(private val receiver: Any) : Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    (this.receiver as TravelPreferenceViewModel).onClose(p1)
  }
}
