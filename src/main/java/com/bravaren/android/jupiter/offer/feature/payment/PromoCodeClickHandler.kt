/*
 * A click callback that takes an index and forwards every call, whatever the index, to the promo
 * code button.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import com.bravaren.core.ui.UIButton

import kotlin.Unit

internal class PromoCodeClickHandler(
  private val promoCodeButton: UIButton<Unit>,
) : (Int) -> Unit {
  override fun invoke(index: Int) {
    promoCodeButton.onClick()
  }
}
