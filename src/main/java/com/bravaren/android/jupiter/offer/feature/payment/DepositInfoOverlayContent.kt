/*
 * Wraps a deposit-info model so the overlay can be drawn later by calling this instance, with no
 * arguments, from inside a composable.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.runtime.Composable

import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositInfoOverlay
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositInfoUiModel

internal class DepositInfoOverlayContent(
  private val model: OfferDepositInfoUiModel,
) {
  @Composable
  operator fun invoke() {
    OfferDepositInfoOverlay(model)
  }
}
