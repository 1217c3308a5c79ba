package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The bound view model is fixed at construction; invoke never rebinds it.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef15(receiver: Any) : FunctionReferenceImpl(0, receiver, TravelPreferenceViewModel::class.java, "onSave", "onSave()V", 0), Function0<Unit> {
  override fun invoke() {
    (this.receiver as TravelPreferenceViewModel).onSave()
  }
}
