package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Z in the descriptor is Boolean, matching the Function1 type argument.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef18(receiver: Any) : FunctionReferenceImpl(1, receiver, TravelPreferenceViewModel::class.java, "onClose", "onClose(Z)V", 0), Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    (this.receiver as TravelPreferenceViewModel).onClose(p1)
  }
}
