package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.order.PaymentSummary
import com.bravaren.core.domain.model.order.hasAnyTaxes
import com.bravaren.core.domain.model.order.hasLocalTax
import com.bravaren.core.domain.model.order.hasTaxesAndFees
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.amount

@Composable
fun TotalRow(totalAmount: String, caption: String? = null) {
    FullWidthRow(modifier = Mod.stick) {
        Text(
            text = stringResource(R.string.total),
            style = LuxStyle.subHeading
        )
        Column(horizontalAlignment = Alignment.End) {
            Text(
                text = totalAmount,
                style = LuxStyle.subHeading
            )

            // A null caption leaves only the amount under the alignment column.
            if (caption != null) {
                Text(
                    text = caption,
                    style = LuxStyle.subscriptMedium
                )
            }
        }
    }
}

@Composable
private fun TaxesAndPaymentFees(
    currency: Currency,
    paymentSummary: PaymentSummary,
    paymentFeeUiModel: PaymentFeeUiModel?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // The whole block, divider included, is drawn only when there is a tax or a payment fee, so an
    // order with neither shows no rows and no divider.
    if (paymentSummary.breakdown.hasAnyTaxes() || paymentFeeUiModel != null) {
        // This is checked on its own because the outer condition can pass on a payment fee or
        // local tax alone.
        if (paymentSummary.breakdown.hasTaxesAndFees()) {
            PaymentItemRow {
                Text(
                    text = stringResource(R.string.taxes_and_fees),
                    style = LuxStyle.body2
                )

                Text(
                    text = paymentSummary.breakdown.taxesAndFees.amount(currency),
                    style = LuxStyle.body2
                )
            }
        }

        if (paymentFeeUiModel != null) {
            PaymentFeeRow(paymentFeeUiModel, bottomSheetProvider)
        }

        if (paymentSummary.breakdown.hasLocalTax()) {
            PaymentItemRow {
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        text = stringResource(R.string.local_tax),
                        style = LuxStyle.body2
                    )
                    Text(
                        text = stringResource(R.string.local_tax_caption),
                        style = LuxStyle.captionLite
                    )
                }
                // The non-null assertion depends on the hasLocalTax() check above and throws if
                // localTax is null when that check passes.
                Text(
                    text = paymentSummary.breakdown.localTax!!.amount(currency),
                    style = LuxStyle.body2
                )
            }
        }

        // One divider follows whichever rows were drawn.
        PaymentItemDivider()
    }
}
