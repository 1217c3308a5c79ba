package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.ui.CardButton
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted

@Composable
private fun VelocityAppliedState(state: VelocityUiModel.AppliedState, modifier: Modifier = Modifier) {
    // The border comes before the padding, so the padding sits inside the border.
    Row(
        modifier = modifier
            .roundedBorder(Lux.colors.secondaryDivider)
            .padding(Spacing.double)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // The icon gets no accessibility label; the title text beside it is what gets read.
        Image(painter = painterResource(R.drawable.ic_velocity_checkout), contentDescription = null)

        // Weight 1f gives this column all width the image and the remove link leave, so long text
        // wraps here instead of pushing the link out of the row.
        Column(modifier = Mod.brick.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = state.title, style = LuxStyle.body)

            Text(text = state.subtitle, style = LuxStyle.subscript, modifier = Modifier.padding(vertical = Spacing.half))
            Text(text = state.note, style = LuxStyle.captionLite)
        }

        // The remove link is centred vertically, although the row aligns its other children to the
        // top.
        ClickableText(
            text = stringResource(id = R.string.velocity_applied_remove).asAnnotated(),
            onClick = { state.onRemove() },
            style = LuxStyle.body2Link,
            modifier = Mod.stick.align(Alignment.CenterVertically)
        )
    }
}

@Composable
private fun ShopBackPaymentMethod(model: PaymentListViewModel) {
    val paymentDetails by model.paymentDetails.collectWhenStarted()

    // When the details hold no data, this is null and the ShopBack card shows as not selected.
    val paymentMethod = paymentDetails.data?.defaultPaymentMethod
    Box(
        modifier = Mod.slab
            .roundedBorder(Lux.colors.secondaryDivider),
        contentAlignment = Alignment.TopStart
    ) {
        CardButton(
            modifier = Mod.block,
            isSelected = paymentMethod is DefaultPaymentMethod.ShopBackPaymentMethod,
            title = stringResource(R.string.payment_method_shopback),
            icon = R.drawable.ic_shopback,
            onClick = model::onShopBackClicked
        )
    }
}
