/*
 * Draws the pay-today part of a deposit row: a fixed localized label, then the initial payment
 * amount. Each gets the color override merged on top of its own base style.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle

import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.DepositUiModel
import com.bravaren.core.ui.theme.LuxStyle

internal class PaymentDepositTodayRow(
  private val colorOverrideStyle: TextStyle,
  private val uiModel: DepositUiModel,
) {
  @Composable
  operator fun invoke(scope: RowScope) {
    Text(
      text = stringResource(R.string.deposit_payment_today_pay),
      style = LuxStyle.body2.merge(colorOverrideStyle),
    )
    // The amount starts from bodyMedium rather than body2, so its base style differs from the
    // label's, while the same override still applies.
    Text(
      text = uiModel.initialPaymentAmountText,
      style = LuxStyle.bodyMedium.merge(colorOverrideStyle),
    )
  }
}
