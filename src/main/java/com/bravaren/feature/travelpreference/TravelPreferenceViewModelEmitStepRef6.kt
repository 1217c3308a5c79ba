package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * "onSave()V" is the JVM signature of a no-argument, no-result onSave.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef6(receiver: Any) : FunctionReferenceImpl(0, receiver, TravelPreferenceViewModel::class.java, "onSave", "onSave()V", 0), Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onSave()
  }
}
