/*
 * Forwards the selected GroupSize to onSelectOccupancyType on the receiver, which must be a
 * TravelPreferenceViewModel or the cast throws.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.travelpreference.GroupSize

internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef20(private val receiver: Any) : Function1<GroupSize, Unit> {
  override fun invoke(p1: GroupSize) {
    (this.receiver as TravelPreferenceViewModel).onSelectOccupancyType(p1)
  }
}
