/*
 * Exposes the receiver's no-argument onSave as a Function0 callback, casting the receiver on each
 * invocation.
 */
package com.bravaren.feature.travelpreference


internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef11(private val receiver: Any) : Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onSave()
  }
}
