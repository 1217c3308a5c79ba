package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.DepositUiModel
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

// Lays out the full payment and deposit payment options, followed by the optional form warning.
// The deposit schedule details are only shown while the deposit form is enabled.
@Composable
internal fun PaymentDeposit(
    model: DepositUiModel?,
    onFullPaymentSelected: () -> Unit,
    onDepositPaymentSelected: () -> Unit,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // A null model renders nothing at all, including the trailing divider and spacers.
    if (model == null) return
    val style =
        TextStyle(
            color =
                if (!model.depositFormEnabled) {
                    Lux.colors.disabledContent
                } else {
                    Color.Unspecified
                }
        )

    Column(Mod.brick, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        VerticalSpacer(Spacing.double)
        DepositBlock(
            headlinePaymentContent = { FullWidthRow { FullPaymentContent(style, model, onFullPaymentSelected) } },
            scheduledPaymentContent = { FullWidthRow(Mod.stick) { DepositSummaryContent(style, model) } },
        )
        VerticalSpacer(Spacing.double)
        val bottomContent: @Composable () -> Unit = {
            Column(
                Mod.stick.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                FullWidthRow { ScheduleHeaderContent(style, model) }
                VerticalSpacer(Spacing.normal)
                FullWidthRow { ScheduleDetailsContent(model, style) }
                // The more-info button and its spacing only appear when the label model supplies
                // an overlay. The button follows the form's enabled state.
                model.depositLabelUiMode.scheduleInfoOverlay?.let { scheduleInfoOverlay ->
                    VerticalSpacer(Spacing.normal)
                    Button.Tertiary(
                        size = Button.Size.Small,
                        text = stringResource(R.string.deposit_payment_more_info),
                        enabled = model.depositFormEnabled,
                        onClick = { MoreInfoAction(bottomSheetProvider, scheduleInfoOverlay) },
                    )
                    VerticalSpacer(Spacing.half)
                }
                VerticalSpacer(Spacing.normal)
            }
        }
        DepositBlock(
            {
                FullWidthRow(Mod.stick, verticalAlignment = Alignment.Top) {
                    DepositOptionContent(model, onDepositPaymentSelected, style, bottomSheetProvider)
                }
            },
            if (model.depositFormEnabled) bottomContent else null,
        )
    }
    // The warning and divider sit outside the Column, so they are laid out in the caller's scope.
    // Both branches end with a triple spacer, so the gap above the divider is the same with or
    // without a warning.
    if (model.formWarningText != null) {
        VerticalSpacer(Spacing.double)
        Text(
            text = model.formWarningText,
            modifier = Mod.brick,
            style = LuxStyle.subscript,
        )
        VerticalSpacer(Spacing.triple)
    } else {
        VerticalSpacer(Spacing.triple)
    }
    Divider(thickness = Spacing.normal)
    VerticalSpacer(Spacing.double)
}
