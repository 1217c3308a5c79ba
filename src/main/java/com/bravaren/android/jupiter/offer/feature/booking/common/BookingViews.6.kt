package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.order.PaymentPromo
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.amount

@Composable
private fun PromoRow(currency: Currency, promo: PaymentPromo?) {
    // A null promo renders nothing, not even the divider.
    if (promo != null) {
        PaymentItemRow(content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            SpanStyle(fontWeight = FontWeight.Normal)
                        ) {
                            append("Promo")
                        }
                        append(" ")
                        withStyle(
                            SpanStyle(fontWeight = FontWeight.Medium)
                        ) {
                            append("‘${promo.code}’")
                        }
                    },
                    color = Lux.colors.discountContent,
                    style = LuxStyle.body2
                )
                // The description line appears only when one is present.
                promo.description?.let {
                    Text(
                        text = it,
                        style = LuxStyle.captionLite
                    )
                }
            }
            promo.discount?.let { discount ->
                val amount = Math.abs(discount)
                // Taking the absolute value before prefixing "-" shows a single minus sign whether
                // the discount is stored as 25 or -25; both render as "-" plus the formatted 25.
                val amountStr = "-${amount(amount, currency)}"
                Text(
                    text = amountStr,
                    color = Lux.colors.discountContent,
                    style = LuxStyle.body2
                )
            }
        })
        // Each row is followed by its own divider, so a run of rows ends with a divider.
        PaymentItemDivider()
    }
}

@Composable
private fun VelocityRow(model: VelocityRowUiModel?) {
    // A null model renders nothing, not even the divider.
    if (model != null) {
        PaymentItemRow(content = {
            Text(
                text = model.pointsAmountText,
                style = LuxStyle.body2
            )
            Text(
                text = model.discountAmount, color = Lux.colors.extraContent,
                style = LuxStyle.body2
            )
        })
        PaymentItemDivider()
    }
}

@Composable
fun PaymentItemDivider() {
    Divider(modifier = Mod.stick)
}

@Composable
fun PaymentItemRow(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // Only vertical padding is added, with no horizontal inset. Top alignment keeps a multi-line
    // left column level with the amount on the right.
    FullWidthRow(
        modifier = modifier.padding(
            horizontal = 0.dp,
            vertical = Spacing.half
        ),
        verticalAlignment = Alignment.Top,
        content = content
    )
}
