/*
 * CalendarMode holds up to two optional models, one for maximum capacity and one for total cost,
 * and their presence decides greying out, click blocking, background colour and which footer is
 * drawn. The Text and ClickableText members apply that mode to calendar text, so callers route
 * their text through one instance instead of checking the models themselves. Each footer draws
 * nothing when its model is null. If both models are set, the text is greyed, clicks stay blocked
 * and the background uses the mask colour.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.OutlinedButton
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

/**
 * Description of the current mode (i.e. MaxCapacity, TotalCost, etc.) in which the calendar is being displayed.
 *
 * Controls the display of certain elements and affects some click interactions.
 */
internal class CalendarMode(
    private val maxCapacity: MaxCapacityUiModel? = null,
    private val totalCost: TotalCostUiModel? = null,
) {
    /**
     * Whether certain elements should be "greyed out".
     */
    val greyOut = maxCapacity != null

    /**
     * Whether date clicks and other interactions should be disabled.
     */
    val clickDisabled = maxCapacity != null || totalCost != null

    /**
     * The mask colour is chosen only when there is a total cost; in maximum-capacity mode alone
     * the normal material background is kept. The getter is composable, so it can only be read
     * inside a composition.
     */
    val background: Color
        @Composable
        get() = if (totalCost != null) Lux.colors.backgrounds.mask else Lux.colors.material.background

    /**
     * When greyed out, the disabled colour replaces any colour the caller passes. Otherwise the
     * colour passes through unchanged, and Color.Unspecified leaves the colour to the style.
     */
    @Composable
    fun Text(
        text: String,
        modifier: Modifier = Modifier,
        color: Color = Color.Unspecified,
        style: TextStyle,
    ) {
        // Fully qualified, as ClickableText below: an unqualified call would recurse into this
        // member.
        androidx.compose.material.Text(
            text = text,
            modifier = modifier,
            color = if (greyOut) Lux.colors.disabledContent else color,
            style = style
        )
    }

    @Composable
    fun Text(
        text: AnnotatedString,
        modifier: Modifier = Modifier,
        color: Color = Color.Unspecified,
        style: TextStyle,
    ) {
        // Fully qualified, the same way as the String overload.
        androidx.compose.material.Text(
            text = text,
            modifier = modifier,
            color = if (greyOut) Lux.colors.disabledContent else color,
            style = style
        )
    }

    @Composable
    fun ClickableText(
        text: AnnotatedString,
        modifier: Modifier = Modifier,
        style: TextStyle,
        onClick: (Int) -> Unit,
    ) {
        // The first parameter of TextStyle.copy is the colour, so the greyed style only swaps the
        // colour. The character offset is still delivered, but it is dropped while clicks are
        // disabled. In total-cost mode the text therefore looks normal yet does not react to
        // clicks.
        androidx.compose.foundation.text.ClickableText(
            text = text,
            modifier = modifier,
            style = if (greyOut) style.copy(Lux.colors.disabledContent) else style,
            onClick = { if (!clickDisabled) onClick(it) }
        )
    }

    @Composable
    fun MaxCapacityFooter() {
        // With no model, nothing is composed. The early return also lets the private val be
        // smart-cast to non-null below.
        maxCapacity ?: return
        Column(
            Modifier
                .fillMaxWidth()
                .background(Palette.black8)
                .padding(vertical = Spacing.normal)
        ) {
            // The footer calls the material Text directly, so the grey-out that it signals never
            // dims the footer itself.
            androidx.compose.material.Text(
                text = maxCapacity.heading,
                modifier = Mod.block,
                style = LuxStyle.body2Medium,
            )
            // The link is copied to a local so that the null check can smart-cast it.
            val link = maxCapacity.link
            if (link != null) {
                // Only when a link exists is the message turned into an AnnotatedString for
                // TextWithLink; otherwise it is shown as plain text.
                TextWithLink(
                    maxCapacity.message.asAnnotated(),
                    link,
                    Mod.bucket,
                    LuxStyle.body2,
                )
            } else {
                androidx.compose.material.Text(
                    text = maxCapacity.message,
                    modifier = Mod.bucket,
                    style = LuxStyle.body2,
                )
            }
        }
    }

    @Composable
    fun TotalCostFooter(): TotalCostUiModel? {
        // The white surface sets the footer apart from the mask background chosen above.
        totalCost?.let {
            Surface(color = Palette.white100) {
                TotalCostFooterContent(totalCost)
            }
        }
        // The model is returned whether or not it is null, so a caller can tell from the result
        // whether the footer was shown.
        return totalCost
    }
}

/**
 * The one-off total price explanation over the calendar footer: the message, then "later" and
 * "got it" buttons.
 */
@Composable
private fun TotalCostFooterContent(model: TotalCostUiModel) {
    Column(
        modifier = Mod.bucket,
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
    ) {
        // Outside the class, Text resolves to the material composable, so no greying is applied
        // here.
        Text(
            text = model.message,
            style = LuxStyle.body2,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
        ) {
            // Both buttons have weight 1, so they split the row equally, and each passes Unit to
            // its model's click handler.
            OutlinedButton(
                modifier = Modifier.weight(1f),
                onClick = { model.btnRemindLater.onClick(Unit) },
            ) {
                Text(text = model.btnRemindLater.text)
            }
            androidx.compose.material.Button(
                modifier = Modifier.weight(1f),
                onClick = { model.btnConfirmed.onClick(Unit) },
            ) {
                Text(text = model.btnConfirmed.text)
            }
        }
    }
}
