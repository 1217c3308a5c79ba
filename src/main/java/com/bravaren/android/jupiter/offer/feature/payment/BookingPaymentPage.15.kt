package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

@Composable
fun RemovePromoCodeButton(promoCodeButton: UIButton<Unit>, description: String?) {
    CardView(
        title = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Mod.stick
            ) {
                // One line with ellipsis, so a long code is cut off at the end instead of wrapping
                // and making the card taller.
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Normal)) {
                            append("Promo")
                        }
                        // The space sits outside both spans, so it takes the text's base style.
                        append(" ")
                        withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
                            // The code sits in curly quotes and medium weight so it reads apart
                            // from the normal-weight "Promo" label.
                            append("‘${promoCodeButton.text}’")
                        }
                    },
                    color = Lux.colors.extraContent,
                    style = LuxStyle.body2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // With a null description no caption line is drawn and the title is just the promo
                // line.
                description?.let {
                    Text(
                        text = it,
                        style = LuxStyle.captionLite,
                    )
                }
            }
        },
        action = {
            ClickableText(
                text = buildAnnotatedString {
                    append("Remove")
                },
                style = LuxStyle.body2Link,
                onClick = { promoCodeButton.onClick() }
            )
        },
        icon = R.drawable.ic_promo
    )
}

@Preview
@Composable
private fun PreviewRemovePromoCodeButton() {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = Mod.frame
            .background(Color.White)
    ) {
        // The long code shows the one-line ellipsis, and the short one shows the untruncated
        // layout.
        RemovePromoCodeButton(
            promoCodeButton = UIButton("VERY_LONG_PROMO_CODE_TEXT"),
            description = "Promo description"
        )
        VerticalSpacer(20.dp)
        RemovePromoCodeButton(
            promoCodeButton = UIButton("SHORT_PROMO"),
            description = "Promo description"
        )
    }
}

@Composable
private fun AddPromoCodeButton(button: UIButton<Unit>) {
    Button.Tertiary(
        buttonSize = Button.Size.Large,
        text = button.text,
        modifier = Mod.stick,
        onClick = { button.onClick() }
    )
}

@Composable
private fun AddGiftCardButton(button: UIButton<Unit>) {
    Button.Tertiary(
        buttonSize = Button.Size.Large,
        text = button.text,
        modifier = Mod.stick,
        onClick = { button.onClick() }
    )
}
