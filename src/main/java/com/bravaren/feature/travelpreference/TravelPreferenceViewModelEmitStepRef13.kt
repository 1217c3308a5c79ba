/*
 * Exposes the receiver's onBack as a no-argument callback, casting the receiver to
 * TravelPreferenceViewModel on each invocation.
 */
package com.bravaren.feature.travelpreference


internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef13(private val receiver: Any) : Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onBack()
  }
}
