package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero arity and "onSave()V" must agree; both describe the parameterless onSave.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef3(receiver: Any) : FunctionReferenceImpl(0, receiver, TravelPreferenceViewModel::class.java, "onSave", "onSave()V", 0), Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onSave()
  }
}
