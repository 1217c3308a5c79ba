/*
 * Shows a small ATOL note as a row with subscript text and, when a bottom sheet provider is
 * supplied, a tappable tooltip icon. A tap first runs the optional shown callback, then hands the
 * provider a holder whose content is RenderATOLOverlay. The overlay stacks an ATOL image, a
 * markdown title and a linked description.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

import com.bravaren.android.jupiter.base.R

/**
 * Both parameters default to null; with no provider only the text is drawn and onOverlayShown can
 * never run.
 */
@Composable
fun ATOLTooltip(bottomSheetProvider: ((BottomSheetContentHolder) -> Unit)? = null, onOverlayShown: (() -> Unit)? = null) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.atol_tooltip_text),
            style = LuxStyle.subscript
        )
        // The tooltip icon is only shown when a bottom sheet can be opened
        bottomSheetProvider?.let {
            HorizontalSpacer(width = Spacing.half)
            Icon(
                painter = painterResource(id = R.drawable.ic_tooltip),
                contentDescription = null,
                modifier = Modifier.clickable {
                    // Runs before the provider receives the holder, so the shown callback comes
                    // first on every tap.
                    onOverlayShown?.invoke()
                    // it is the non-null provider captured by let; each tap builds a new holder
                    // wrapping the overlay.
                    it.invoke(
                        BottomSheetContentHolder(
                            content = {
                                RenderATOLOverlay()
                            })
                    )
                },
                tint = Lux.colors.primaryContent
            )
        }
    }
}

/**
 * The default title is read from string resources during composition; callers may pass any
 * markdown string instead.
 */
@Composable
fun RenderATOLOverlay(
    title: String = stringResource(id = R.string.atol_overlay_offer_title)
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_atol),
            contentDescription = null,
            modifier = Mod.block
        )
        MarkdownText(
                text = title,
                modifier = Mod.block,
                style = LuxStyle.pageHeading
        )
        // The same resolved URL string is passed as both arguments of LinkUiModel.
        val url = stringResource(id = R.string.atol_overlay_url)
        TextWithLink(
            text = stringResource(id = R.string.atol_overlay_description).asAnnotated(),
            link = LinkUiModel(url, url),
            modifier = Mod.block,
            style = LuxStyle.body2
        )
        // Fixed 52.dp space below the description ends the overlay content.
        VerticalSpacer(height = 52.dp)
    }
}
