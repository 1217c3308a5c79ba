/*
 * Draws the second-payment part of a deposit row: the due date text, then the amount. Both use
 * body2 with the override style merged over it, and the row must pass in its RowScope.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

import com.bravaren.android.jupiter.offer.feature.booking.common.DepositUiModel
import com.bravaren.core.ui.theme.LuxStyle

internal class PaymentDepositSecondRow(
  private val uiModel: DepositUiModel,
  private val colorOverrideStyle: TextStyle,
) {
  @Composable
  operator fun invoke(scope: RowScope) {
    // merge keeps body2's values wherever the override leaves a field unset, so only the
    // override's set fields such as color win.
    val col =  LuxStyle.body2.merge(colorOverrideStyle)
    Text(
      text = uiModel.secondPaymentDateText,
      modifier = with(scope) { Modifier.weight(1f, fill = false) },
      style = col,
    )
    Text(
      text = uiModel.secondPaymentAmountText,
      style = LuxStyle.body2.merge(colorOverrideStyle),
    )
  }
}
