package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver cast happens per call, so a wrong receiver type fails only when invoked.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef17(receiver: Any) : FunctionReferenceImpl(0, receiver, TravelPreferenceViewModel::class.java, "onBack", "onBack()V", 0), Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onBack()
  }
}
