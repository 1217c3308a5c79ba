/*
 * Passes an Occupancy list unchanged to onSave on the receiver; a receiver that is not a
 * TravelPreferenceViewModel throws ClassCastException.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.Occupancy

internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef13(private val receiver: Any) : Function1<List<Occupancy>, Unit> {
  override fun invoke(p1: List<Occupancy>) {
    (this.receiver as TravelPreferenceViewModel).onSave(p1)
  }
}
