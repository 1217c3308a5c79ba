package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.Occupancy
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The java/util/List descriptor picks the onSave overload taking occupancies, not onSave().
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef13(receiver: Any) : FunctionReferenceImpl(1, receiver, TravelPreferenceViewModel::class.java, "onSave", "onSave(Ljava/util/List;)V", 0), Function1<List<Occupancy>, Unit> {
  override fun invoke(p1: List<Occupancy>) {
    (this.receiver as TravelPreferenceViewModel).onSave(p1)
  }
}
