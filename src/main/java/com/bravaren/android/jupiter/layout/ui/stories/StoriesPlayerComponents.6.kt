package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.android.jupiter.offer.ui.mappers.rememberSmallOfferRatingLabelUiModel
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.components.ChipTextBold
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Spacing

// Lays out a single story: its location, title, rating, tags, description,
// inclusions link, pricing and discount.
@Suppress("UnusedPrivateMember")
@Composable
private fun StoryContent(
    model: PlayerItemUiModel.StoryUiModel,
    viewInclusions: (() -> Unit)?,
) {
    val contentModifier = Modifier
    // The description is capped at two lines and ellipsized beyond that.
    val maxLines = 2
    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Turning off includeFontPadding drops the platform's extra font padding, so the location
        // sits tight above the title.
        Text(
            text = model.location,
            color = Lux.colors.secondaryOnDarkSurface,
            style = LuxStyle.subscriptMedium.copy(platformStyle = PlatformTextStyle(includeFontPadding = false)),
        )
        Text(
            text = model.title,
            color = Lux.colors.primaryOnDarkSurface,
            style = LuxStyle.body2Medium,
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The spacer sits inside this block, so the tags start flush at the left edge when
            // there is no rating label.
            model.ratingSummary?.rememberSmallOfferRatingLabelUiModel()?.let {
                LuxTheme(true) {
                    OfferRatingLabel(it)
                    HorizontalSpacer(Spacing.double)
                }
            }
            model.tagsRowUiModel?.let {
                TagsRow(
                    tagsRowDomain = it,
                    contentColor = Lux.colors.primaryOnDarkSurface,
                )
            }
        }
        // Only this inner column spaces its children by Spacing.half; the outer column stacks
        // location, title and the rating row with no gap.
        Column(
            modifier = contentModifier,
            verticalArrangement = Arrangement.spacedBy(Spacing.half),
            horizontalAlignment = Alignment.Start,
        ) {
            model.description?.let {
                Text(
                    text = it,
                    color = Lux.colors.primaryOnDarkSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = LuxStyle.subscript,
                )
            }
            // The link appears only when a callback is supplied. ClickableText passes a character
            // offset to onClick, and the wrapper ignores it.
            viewInclusions?.let { viewInclusions ->
                ClickableText(
                    text = stringResource(R.string.review_view_inclusions).asAnnotated(),
                    style = LuxStyle.body2Link.copy(
                        color = Lux.colors.primaryOnDarkSurface,
                    ),
                    onClick = { viewInclusions() },
                )
            }
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = model.pricing,
                    color = Lux.colors.secondaryOnDarkSurface,
                    style = LuxStyle.body2Medium,
                )
                // The spacer is added only alongside the discount chip, so no trailing gap follows
                // the price when there is no discount.
                model.discount?.let {
                    HorizontalSpacer(Spacing.double)
                    ChipTextBold(
                        text = it,
                        backgroundColor = Lux.colors.backgrounds.highlight,
                    )
                }
            }
        }
    }
}
