/*
 * Calls onSave on the receiver as a Function0, casting the receiver to TravelPreferenceViewModel
 * each time.
 */
package com.bravaren.feature.travelpreference


internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef15(private val receiver: Any) : Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onSave()
  }
}
