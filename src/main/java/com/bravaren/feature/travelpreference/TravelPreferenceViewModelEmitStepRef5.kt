package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Passes the Boolean straight through; onClose receives exactly what the caller gave.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef5(receiver: Any) : FunctionReferenceImpl(1, receiver, TravelPreferenceViewModel::class.java, "onClose", "onClose(Z)V", 0), Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    (this.receiver as TravelPreferenceViewModel).onClose(p1)
  }
}
