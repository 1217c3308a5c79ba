/*
 * Renders the pay-in-full option inside a caller's Row: a label followed by a radio button bound
 * directly to fullPaymentSelected, the same flag the deposit row reads inverted.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.DepositUiModel
import com.bravaren.core.ui.components.RadioButton
import com.bravaren.core.ui.theme.LuxStyle

class PaymentDepositFullPaymentRow(
    private val colorOverrideStyle: TextStyle,
    private val uiModel: DepositUiModel,
    private val onFullPaymentSelected: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: RowScope): Unit = with(scope) {
        Text(
            text = stringResource(R.string.deposit_payment_pay_full),
            style = LuxStyle.body2Medium.merge(colorOverrideStyle),
        )
        // Only a true check calls onFullPaymentSelected; the shown state comes solely from the
        // model, so the caller must update fullPaymentSelected.
        RadioButton(
            selected = uiModel.fullPaymentSelected,
            onSelect = { checked ->
                if (checked) onFullPaymentSelected()
            },
            enabled = uiModel.depositFormEnabled,
        )
    }
}
