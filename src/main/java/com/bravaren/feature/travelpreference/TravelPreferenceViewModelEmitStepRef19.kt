/*
 * Passes the given Occupancy list unchanged to onSave on the receiver; a receiver of any other
 * type throws ClassCastException.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.Occupancy

internal /* synthetic */ class TravelPreferenceViewModelEmitStepRef19(private val receiver: Any) : Function1<List<Occupancy>, Unit> {
  override fun invoke(p1: List<Occupancy>) {
    (this.receiver as TravelPreferenceViewModel).onSave(p1)
  }
}
