package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.Occupancy
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The List descriptor separates this onSave overload from the parameterless onSave used elsewhere.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef19(receiver: Any) : FunctionReferenceImpl(1, receiver, TravelPreferenceViewModel::class.java, "onSave", "onSave(Ljava/util/List;)V", 0), Function1<List<Occupancy>, Unit> {
  override fun invoke(p1: List<Occupancy>) {
    (this.receiver as TravelPreferenceViewModel).onSave(p1)
  }
}
