/*
 * Turns the receiver's onSave into a Function0, casting the receiver on every invocation.
 */
package com.bravaren.feature.travelpreference


internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef3(private val receiver: Any) : Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onSave()
  }
}
