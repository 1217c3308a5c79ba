package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Binds onBack with no arguments; "onBack()V" must match its parameterless signature.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef13(receiver: Any) : FunctionReferenceImpl(0, receiver, TravelPreferenceViewModel::class.java, "onBack", "onBack()V", 0), Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onBack()
  }
}
