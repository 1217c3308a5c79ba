/*
 * A singleton no-argument callback whose invoke does nothing and returns Unit.
 */
package com.bravaren.android.jupiter.offer.feature.availability

internal object OfferRoomListPageLambda31 : Function0<Unit> {
  override fun invoke() {
  }
}
