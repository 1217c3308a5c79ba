package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and "onClose(Z)V" must both match onClose taking one Boolean.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef10(receiver: Any) : FunctionReferenceImpl(1, receiver, TravelPreferenceViewModel::class.java, "onClose", "onClose(Z)V", 0), Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    (this.receiver as TravelPreferenceViewModel).onClose(p1)
  }
}
