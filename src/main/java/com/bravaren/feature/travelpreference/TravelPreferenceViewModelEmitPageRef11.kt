package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 selects the parameterless onSave, not the overload taking a list.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef11(receiver: Any) : FunctionReferenceImpl(0, receiver, TravelPreferenceViewModel::class.java, "onSave", "onSave()V", 0), Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onSave()
  }
}
