/*
 * Wraps the receiver's suspending saveStep as a suspend lambda, so it can only be invoked from a
 * coroutine.
 */
package com.bravaren.feature.travelpreference


internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef6(private val receiver: Any) : suspend () -> Unit {
  override suspend fun invoke() {
    (this.receiver as TravelPreferenceViewModel).saveStep()
  }
}
