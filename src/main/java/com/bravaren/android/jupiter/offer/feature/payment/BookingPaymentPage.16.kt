package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.order.PaymentMethodCondition
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

@Composable
private fun AddCreditCardView(
    newCreditCardButton: UIButton<Unit>,
    paymentConditionCopy: PaymentMethodCondition.Copy?,
) {
    // Tapping anywhere on the card runs the button's action. The footer is left empty.
    CardView(
        modifier = Mod.slab,
        iconRes = R.drawable.ic_card,
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(newCreditCardButton.text, style = LuxStyle.body)
                // The caption shows only when both the condition copy and its description are
                // non-null. Otherwise the card shows just the button text.
                paymentConditionCopy?.description?.let {
                    Text(it, style = LuxStyle.captionLite)
                }
            }
        },
        footer = {},
        onClick = { newCreditCardButton.onClick() },
    )
}

@Composable
private fun CreditsAppliedView(modifier: Modifier, appliedAmount: String, balanceAmount: String, onCreditRemoveClicked: () -> Unit) {
    CardView(
        modifier = modifier,
        iconRes = R.drawable.ic_credits,
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Both amounts arrive already formatted and are only placed into the string
                // templates.
                Text(
                    text = stringResource(R.string.credit_applied_format, appliedAmount),
                    style = LuxStyle.body2,
                    color = Lux.colors.extraContent,
                )
                Text(text = stringResource(R.string.balance_format, balanceAmount), style = LuxStyle.captionLite)
            }
        },
        footer = {
            ClickableText(
                text = buildAnnotatedString { append(stringResource(R.string.remove)) },
                style = LuxStyle.body2Link,
                onClick = { onCreditRemoveClicked() },
            )
        },
    )
}
