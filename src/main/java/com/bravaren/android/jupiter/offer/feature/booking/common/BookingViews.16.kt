package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedNewPrice
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.VerticalDivider
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

/**
 * Sheet offering the new price after a failed payment. Accepting hands back this model's booking
 * token; declining carries no data.
 */
@Composable
fun SheetPaymentNewPrice(
    uiModel: UISheetPaymentFailedNewPrice,
    onAcceptClicked: (token: String) -> Unit,
    onCancelClicked: () -> Unit
) {
    Box(modifier = Mod.stick) {
        Column(
            modifier = Mod.frame,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(modifier = Mod.stick, text = uiModel.title, style = LuxStyle.pageHeading)
            Text(modifier = Mod.stick, text = uiModel.description, style = LuxStyle.body2)
            // The fixed 64dp height gives both price columns a bounded height. Their fillMaxHeight
            // and SpaceEvenly then place labels and prices at matching heights.
            Row(
                modifier = Mod.stick
                    .height(64.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top) {
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.payment_failed_old_price),
                        style = LuxStyle.tagMedium,
                        color = Lux.colors.secondaryContent
                    )
                    // The old price is muted with secondaryContent, while the new price below
                    // keeps the default colour so it stands out.
                    Text(uiModel.oldPrice, style = LuxStyle.subHeading, color = Lux.colors.secondaryContent)
                }
                // The divider is a third child of the SpaceEvenly row, so the free space is split
                // around it as well as the two columns.
                VerticalDivider()
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.payment_failed_new_price),
                        style = LuxStyle.tagMedium,
                        color = Lux.colors.secondaryContent
                    )
                    Text(uiModel.newPrice, style = LuxStyle.subHeading)
                }
            }

            Button.Primary(
                size = Button.Size.Large,
                text = stringResource(id = R.string.payment_failed_accept_new_price),
                modifier = Mod.stick.fillMaxWidth(),
                onClick = { onAcceptClicked(uiModel.bookingToken) },
            )
            Button.Tertiary(
                size = Button.Size.Large,
                text = stringResource(id = R.string.payment_failed_decline_new_price),
                modifier = Mod.stick.align(Alignment.CenterHorizontally),
                onClick = onCancelClicked
            )
        }
    }
}
