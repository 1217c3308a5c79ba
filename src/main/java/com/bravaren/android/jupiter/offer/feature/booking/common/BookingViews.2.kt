package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
fun DueNowRow(model: DueNowUiModel?, bottomSheetProvider: (BottomSheetContentHolder) -> Unit) {
    // A null model renders nothing at all, including the divider and spacing.
    if (model != null) {
        Divider()

        VerticalSpacer(Spacing.double)
        
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = stringResource(R.string.due_now), style = LuxStyle.bodyMedium)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
            ) {
                Text(
                    text = model.dueNowAmount,
                    style = LuxStyle.bodyMedium,
                )
                // The fee link here and the balance block below both key off
                // depositBalanceUiModel, so they always show or hide together.
                model.depositBalanceUiModel?.let { depositBalanceUiModel ->
                    // Tapping the service fee opens the deposit balance details in a bottom sheet
                    Row(
                        modifier = Modifier.clickable {
                            // The sheet content is a lambda capturing this depositBalanceUiModel;
                            // the caller decides when the sheet is built and shown.
                            bottomSheetProvider(BottomSheetContentHolder(content = {
                                DepositBalanceSheet(uiModel = depositBalanceUiModel)
                            }))
                        },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = depositBalanceUiModel.depositServiceFeeAmount,
                            style = LuxStyle.body2Lite
                        )
                        HorizontalSpacer(Spacing.half)
                        // The icon has no content description, so accessibility services announce
                        // only the fee text for this tappable row.
                        Icon(
                            painter = painterResource(R.drawable.ic_tooltip),
                            contentDescription = null
                        )
                    }
                }
            }
        }

        model.depositBalanceUiModel?.let { depositBalanceUiModel ->
            VerticalSpacer(Spacing.double)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = depositBalanceUiModel.depositBalanceDate,
                    style = LuxStyle.body2,
                    modifier = Modifier.weight(1f, fill = false)
                )
                Text(text = depositBalanceUiModel.depositBalanceAmount, style = LuxStyle.body2)
            }
            VerticalSpacer(Spacing.normal)
            Text(
                text = stringResource(R.string.deposit_payment_warning),
                style = LuxStyle.captionLite,
            )
        }

        model.propertyFeeAmount?.let { propertyFeeAmount ->
            VerticalSpacer(Spacing.double)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.due_at_property), style = LuxStyle.body2)
                // The amount is passed as a format argument so the string resource controls the
                // wording around it.
                Text(text = stringResource(R.string.due_at_property_value, propertyFeeAmount), style = LuxStyle.body2)
            }
            VerticalSpacer(Spacing.normal)
            Text(text = stringResource(R.string.conversion_warning), style = LuxStyle.captionLite)
        }

        Spacer(Mod.stick)
    }
}
