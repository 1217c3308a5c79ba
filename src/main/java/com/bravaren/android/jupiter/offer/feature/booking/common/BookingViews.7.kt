package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.LineWidth
import com.bravaren.core.ui.theme.LuxColor
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
fun PaymentItemDivider() {
    Divider(color = LuxColor.calcite.opacity(0.12f), thickness = LineWidth.thin)
}

@Composable
fun PaymentFeeSheet(items: List<PaymentFeeUiModel.PaymentFeeItem>) {
    // Every payment logo is drawn into the same 36×24 dp box.
    val logoSize = Modifier.height(24.dp).width(36.dp)
    Column(modifier = Mod.brick) {
        Text(
            text = stringResource(R.string.payment_fee_sheet_title),
            modifier = Mod.slab,
            style = LuxStyle.pageHeading,
        )
        Text(
            text = stringResource(R.string.payment_fee_sheet_note),
            modifier = Mod.stick,
            style = LuxStyle.body2Lite,
        )
        Column(modifier = Mod.stick) {
            // An empty list leaves only the title and note.
            items.forEach { item ->
                FullWidthRow(Modifier.padding(Spacing.half)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Items without an icon show only the label, with no space kept for a
                        // logo.
                        item.icon?.let { icon ->
                            Image(
                                painterResource(icon),
                                contentDescription = null,
                                modifier = logoSize,
                            )
                        }
                        Text(
                            text = item.label,
                            modifier = Mod.paver,
                            style = LuxStyle.body2,
                        )
                    }
                    Text(text = item.value, style = LuxStyle.body2)
                }
                // A divider follows every item, including the last one.
                PaymentItemDivider()
            }
        }
    }
}

@Composable
fun BookingDiscountTextContent(booking: BookingV2, hasExtras: Boolean) {
    Column(modifier = Mod.paver) {
        // A missing promo gives a null expiry, which counts as not expired, so this heading still
        // shows when the booking has no promo.
        if (booking.promo?.hasExpired != true) {
            booking.promo?.code?.takeIf { it.isNotEmpty() }?.let { promo ->
                Text(
                    text = booking.promoText(),
                    style = LuxStyle.heading2Sage,
                )
            } ?: Text(
                text = booking.promoText(),
                style = LuxStyle.heading2Sage,
            )
        }

        // This line always shows, even for an expired promo; only the heading above depends on
        // expiry.
        Text(
            text = booking.promoText(hasExtras = hasExtras),
            style = LuxStyle.body3,
        )
    }
}
