package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.clickableIf

@Composable
private fun CreditsAvailableView(
        modifier: Modifier,
        creditsBalanceAmount: String,
        onCreditApplyClicked: () -> Unit
) {

    // No onClick is passed, so only the Apply text reacts to taps, not the whole card.
    CardView(
            modifier = modifier,
            textContent = { Text(stringResource(R.string.credit_format, creditsBalanceAmount)) },
            buttonContent = {
                val text = buildAnnotatedString { append(stringResource(R.string.apply)) }
                ClickableText(
                        text = text,
                        style = LuxStyle.body2Link,
                        onClick = { onCreditApplyClicked() }
                )
            },
            cardIcon = R.drawable.ic_credits
    )
}

// Bordered card with an icon, text content and a trailing button; clickable only when onClick is set.
@Composable
private fun CardView(
        modifier: Modifier = Modifier,
        textContent: @Composable () -> Unit,
        buttonContent: @Composable () -> Unit,
        cardIcon: Int,
        onClick: (() -> Unit)? = null
) {
    // Click handling comes before the border and padding, so the tap area covers the whole card,
    // padding included.
    Box(
            modifier =
                    modifier.clickableIf(onClick)
                            .roundedBorder(Lux.colors.secondaryDivider)
                            .fillMaxWidth()
                            .padding(Spacing.double),
            contentAlignment = Alignment.TopStart
    ) {
        Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight makes this row take only the width left after the button, so long text wraps
            // instead of pushing the button off the card.
            Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative; the text next to it carries the meaning for screen
                // readers.
                Image(painter = painterResource(cardIcon), contentDescription = null)
                HorizontalSpacer(size = Spacing.double)
                textContent()
            }
            // Keeps the button from touching wrapped text.
            HorizontalSpacer(size = Spacing.normal)
            buttonContent()
        }
    }
}
