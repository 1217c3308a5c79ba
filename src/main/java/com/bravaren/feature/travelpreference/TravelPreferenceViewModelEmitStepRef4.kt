package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero arity matches onBack taking nothing; invoke likewise passes no arguments.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef4(receiver: Any) : FunctionReferenceImpl(0, receiver, TravelPreferenceViewModel::class.java, "onBack", "onBack()V", 0), Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onBack()
  }
}
