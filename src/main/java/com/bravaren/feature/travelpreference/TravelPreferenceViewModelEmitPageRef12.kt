package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Receiver must be a TravelPreferenceViewModel; any other type fails the cast in invoke.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef12(receiver: Any) : FunctionReferenceImpl(1, receiver, TravelPreferenceViewModel::class.java, "onClose", "onClose(Z)V", 0), Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    (this.receiver as TravelPreferenceViewModel).onClose(p1)
  }
}
