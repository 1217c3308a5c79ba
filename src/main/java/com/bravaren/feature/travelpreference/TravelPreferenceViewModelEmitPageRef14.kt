package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.travelpreference.GroupSize
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor spells GroupSize's full package path, so moving that class leaves this string
 * stale.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef14(receiver: Any) : FunctionReferenceImpl(1, receiver, TravelPreferenceViewModel::class.java, "onSelectOccupancyType", "onSelectOccupancyType(Lcom/bravaren/core/domain/model/travelpreference/GroupSize;)V", 0), Function1<GroupSize, Unit> {
  override fun invoke(p1: GroupSize) {
    (this.receiver as TravelPreferenceViewModel).onSelectOccupancyType(p1)
  }
}
