/*
 * Renders the deposit option of a payment choice inside a caller's Row: a weighted column with the
 * deposit rate, due date and a more-info button, then a radio button. The radio is selected
 * whenever full payment is not, and only a true check forwards to onDepositPaymentSelected. The
 * more-info button shows nothing itself; it hands a BottomSheetContentHolder wrapping
 * OfferDepositInfoOverlay to bottomSheetProvider for the caller to display. Both controls are
 * enabled or disabled together through depositFormEnabled.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.DepositUiModel
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositInfoOverlay
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.RadioButton
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

class PaymentDepositDepositRow(
    private val uiModel: DepositUiModel,
    private val onDepositPaymentSelected: () -> Unit,
    private val colorOverrideStyle: TextStyle,
    private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    @Composable
    operator fun invoke(scope: RowScope): Unit = with(scope) {
        // weight(1f) gives the column the row's remaining width, pushing the unweighted radio
        // button to the trailing edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            VerticalSpacer(Spacing.normal)
            // merge lets properties set in colorOverrideStyle win over the LuxStyle base, so
            // callers can recolour text.
            Text(
                text = uiModel.depositRateText,
                style = LuxStyle.body2Medium.merge(colorOverrideStyle),
            )
            Text(
                text = uiModel.depositDateText,
                style = LuxStyle.subscript.merge(colorOverrideStyle),
            )

            VerticalSpacer(Spacing.normal)
            // Each click builds a new holder around the info overlay from uiModel and passes it
            // on.
            Button.Tertiary(
                size = Button.Size.Small,
                text = stringResource(R.string.deposit_payment_more_info),
                enabled = uiModel.depositFormEnabled,
                onClick = {
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            content = {
                                OfferDepositInfoOverlay(
                                    depositInfoUiModel = uiModel.depositLabelUiMode.infoOverlay,
                                )
                            },
                        ),
                    )
                },
            )
            VerticalSpacer(Spacing.half)
        }

        // Selection is the inverse of fullPaymentSelected, and unchecking is ignored, so leaving
        // this option depends on the model changing.
        RadioButton(
            selected = !uiModel.fullPaymentSelected,
            onSelect = { checked ->
                if (checked) onDepositPaymentSelected()
            },
            enabled = uiModel.depositFormEnabled,
        )
    }
}
