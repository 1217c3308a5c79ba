/*
 * A click callback that takes an index but ignores it, so every call triggers the pre-burn unlink
 * button.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import kotlin.Unit

internal class PreBurnUnlinkClick(
  private val model: VelocityUiModel.PreBurnState,
) : (Int) -> Unit {
  override fun invoke(index: Int) {
    model.unlink.onClick()
  }
}
