/*
 * Renders a tappable deposit label and the full-screen info sheet it opens. The label row builds
 * styled text from the model's bold text and optional suffix, then adds a tooltip icon. Tapping
 * anywhere on the row passes a bottom sheet holder to the caller-supplied provider rather than
 * showing the sheet itself. The sheet content shows a markdown title and then each info section,
 * with the first section's title styled as a subheading.
 */
package com.bravaren.android.jupiter.offer.feature.deposit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

import com.bravaren.android.jupiter.offer.feature.booking.common.DepositInfoSection
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
fun OfferDepositLabel(
    uiModel: OfferDepositLabelUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    Row(
        modifier = Modifier
            .clickable {
                // The holder carries a lambda, so the overlay composes from uiModel.infoOverlay
                // only when the receiving sheet renders it.
                bottomSheetProvider(
                    BottomSheetContentHolder(
                        mode = BottomSheetMode.FULL,
                        content = { OfferDepositInfoOverlay(uiModel.infoOverlay) }
                    )
                )
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The first style is never popped, so it still covers the suffix. The suffix style
        // overrides color and weight, while the font size from the first style carries over.
        val annotatedText = buildAnnotatedString {
            // Bold part of the label
            pushStyle(
                SpanStyle(
                    color = Lux.colors.extraContent,
                    fontWeight = LuxStyle.body2Medium.fontWeight,
                    fontSize = LuxStyle.body2Medium.fontSize
                )
            )
            append(uiModel.labelText.boldText)
            // With a null suffix the label is the bold text alone, with no trailing space.
            uiModel.labelText.suffix?.let {
                append(" ") // Add space
                pushStyle(
                    SpanStyle(
                        color = Lux.colors.primaryContent,
                        fontWeight = FontWeight.Normal
                    )
                ) // Different style for suffix
                append(it)
            }
        }

        // A weight with fill = false lets long text shrink and wrap to leave room for the icon,
        // while short text keeps its natural width so the icon sits right after it.
        Text(annotatedText, modifier = Modifier.weight(1f, false))
        HorizontalSpacer(Spacing.half)
        Icon(
            painterResource(R.drawable.ic_tooltip),
            null,
            Modifier.padding(bottom = Spacing.half),
            Lux.colors.primaryContent
        )
    }
}

@Composable
fun OfferDepositInfoOverlay(depositInfoUiModel: OfferDepositInfoUiModel) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MarkdownText(
            text = depositInfoUiModel.title,
            modifier = Mod.block,
            style = LuxStyle.pageHeading
        )

        // The index is passed through so only the first section gets the subheading title style.
        depositInfoUiModel.sections.forEachIndexed { index, depositInfoSection ->
            DepositInfoSection(index, depositInfoSection)
        }
        VerticalSpacer(Spacing.triple)
    }
}

@Composable
private fun DepositInfoSection(index: Int, section: DepositInfoSection) {
    Column(
        modifier = Mod.block, verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null title leaves just the content text. Index 0 shows the title as subHeading inside
        // a Box with Mod.slab applied twice, and later indexes use body2Medium.
        section.title?.let {
            if (index == 0) {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Mod.slab.then(Mod.slab)
                ) {
                    Text(
                        text = it,
                        style = LuxStyle.subHeading
                    )
                }
            } else {
                Text(
                    text = it,
                    style = LuxStyle.body2Medium
                )
            }
        }
        Text(
            text = section.content,
            style = LuxStyle.body2
        )
    }
}
