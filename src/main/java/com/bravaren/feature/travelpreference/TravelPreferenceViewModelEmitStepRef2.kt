/*
 * Exposes the receiver's onSave as a Function0, casting it on each invocation.
 */
package com.bravaren.feature.travelpreference


internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef2(private val receiver: Any) : Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onSave()
  }
}
