/*
 * Renders a Row's amount-due-today line: a fixed label and the model's fullPaymentAmountText, with
 * no controls or callbacks.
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

class PaymentDepositTodayPayRow(
    private val colorOverrideStyle: TextStyle,
    private val uiModel: DepositUiModel,
) {
    @Composable
    operator fun invoke(scope: RowScope): Unit = with(scope) {
        // The label uses colorOverrideStyle alone, with no LuxStyle base, unlike the amount, which
        // merges it onto bodyMedium.
        Text(
            text = stringResource(R.string.deposit_payment_today_pay),
            style = colorOverrideStyle,
        )
        Text(
            text = uiModel.fullPaymentAmountText,
            style = LuxStyle.bodyMedium.merge(colorOverrideStyle),
        )
    }
}
