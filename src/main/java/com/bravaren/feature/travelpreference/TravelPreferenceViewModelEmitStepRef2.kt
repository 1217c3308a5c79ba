package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Receiver must be a TravelPreferenceViewModel; the cast in invoke throws otherwise.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef2(receiver: Any) : FunctionReferenceImpl(0, receiver, TravelPreferenceViewModel::class.java, "onSave", "onSave()V", 0), Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onSave()
  }
}
