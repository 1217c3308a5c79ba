package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * In the "onClose(Z)V" descriptor, Z is the JVM code for a Boolean parameter.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef8(receiver: Any) : FunctionReferenceImpl(1, receiver, TravelPreferenceViewModel::class.java, "onClose", "onClose(Z)V", 0), Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    (this.receiver as TravelPreferenceViewModel).onClose(p1)
  }
}
