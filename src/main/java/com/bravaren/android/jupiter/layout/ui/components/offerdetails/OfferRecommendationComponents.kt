/*
 * Shows a heading with an action link and, unless the model is collapsed, an optional caption and
 * a horizontally scrolling row of recommended offers. LereRecommendations lays out the heading,
 * caption and row, and can end the row with a full-width "discover more" slide. Each offer is
 * drawn by LereRecommendationOffer: a cropped image, name, location, an optional rating and a
 * compact price. The caller's imageUrlResolver is passed through unchanged to
 * createPainterForMedia, and taps go to callbacks on the UI models.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.ui.ExploreSpacing
import com.bravaren.android.jupiter.layout.viewmodel.RecommendationOfferUiModel
import com.bravaren.android.jupiter.layout.viewmodel.RecommendedLereUiModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.core.components.price.CompactPrice
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

@Composable
fun LereRecommendations(
    model: RecommendedLereUiModel?,
    imageUrlResolver: (String, Transformation<*>?) -> String
) {
    // A null model renders nothing at all, not even the heading.
    model ?: return
    BoxWithConstraints(
        Mod.brick
    ) {
        // Built with remember and no keys, so this is 90% of the first measured maxWidth and keeps
        // that value across recompositions; for example, 400dp gives 360dp.
        val itemWidth = remember { maxWidth * 0.9f }
        // Unlike itemWidth, this is read on every composition, so the discover slide always
        // matches the current container width.
        val slideWidth = maxWidth
        // The height is pinned to the intrinsic minimum, which gives the discover slide's
        // fillMaxHeight a bounded height to fill; animateContentSize animates size changes such as
        // a flip of collapsed.
        Column(
            modifier = Modifier
                .padding(
                    horizontal = 0.dp,
                    vertical = ExploreSpacing.smallTitle
                )
                .height(IntrinsicSize.Min)
                .animateContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                Mod.stick.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = stringResource(id = R.string.lere_exclusive_offers),
                    style = LuxStyle.bodyHeading,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // The link shows the action button's text and sends taps to its onClick.
                ClickableText(
                    text = model.actionButton.text.asAnnotated(),
                    style = LuxStyle.controlLink,
                    onClick = { model.actionButton.onClick() }
                )
            }
            // Leaving the Column lambda here means a collapsed model shows only the heading row
            // and skips the caption and the offers.
            if (model.collapsed) return@Column

            // The spacer is added only with a caption, so no gap is left when caption is null.
            model.caption?.let { text ->
                Text(text = text, style = LuxStyle.body2Lite)
                VerticalSpacer(height = Spacing.normal)
            }

            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(Spacing.double),
                verticalAlignment = Alignment.Top
            ) {
                // Cards follow the order of model.offers, each capped at itemWidth but free to be
                // narrower. An empty list leaves only the discover slide, if it is enabled.
                model.offers.forEach { item ->
                    Box(
                        modifier = Modifier.widthIn(max = itemWidth),
                        contentAlignment = Alignment.TopStart
                    ) {
                        LereRecommendationOffer(item, imageUrlResolver)
                    }
                }
                // When enabled, the slide always comes after every offer card.
                if (model.showDiscoverMoreSlide) {
                    Column(
                        Modifier
                            .background(Palette.white90)
                            .width(slideWidth)
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(text = stringResource(id = R.string.lere_discover_more), style = LuxStyle.body2)
                        VerticalSpacer(height = Spacing.normal + Spacing.half)
                        Button.Secondary(
                            size = Button.Size.Large,
                            text = stringResource(
                                id = R.string.lere_view_all
                            ),
                            backgroundColor = Palette.white90
                        ) {
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one offer card: a fixed-size image on the left and a text column on the right. A tap
 * anywhere on the row calls model.offerClicked.
 */
@Composable
private fun LereRecommendationOffer(
    model: RecommendationOfferUiModel,
    imageUrlResolver: (String, Transformation<*>?) -> String
) {
    Row(
        modifier = Mod.stick
            .clickable { model.offerClicked() }
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The image is decorative (no content description), and a single size value makes it a
        // square cropped to fill.
        Image(
            painter = createPainterForMedia(model.image, imageUrlResolver),
            contentDescription = null,
            modifier = Modifier.size(Sizing.CARD_IMAGE_SIZE),
            contentScale = ContentScale.Crop
        )
        HorizontalSpacer(width = Spacing.double)
        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.half),
            horizontalAlignment = Alignment.Start
        ) {
            // Long names stop at two lines and end in an ellipsis.
            Text(
                text = model.name,
                style = LuxStyle.bodyHeading,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Text(
                text = model.location,
                style = LuxStyle.captionLite
            )
            // The rating label is drawn only when ratingUiModel is present.
            model.ratingUiModel?.let { OfferRatingLabel(model = it) }
            // priceUiModel may be null; every price field is then null and isLuxPlusPrice is
            // false. If luxPlusSummary.isLuxPlusMember is true, the member price is shown with the
            // flag set. If it is false or the summary is null, the regular price is shown.
            with(model.priceUiModel) {
                CompactPrice(
                    priceFormatted = if (this?.luxPlusSummary?.isLuxPlusMember == true) this.luxPlusSummary?.luxPlusPrice else this?.price,
                    suffix = this?.priceUnit,
                    durationAndGuests = this?.durationLabel,
                    discountFormatted = this?.discount,
                    isLuxPlusPrice = this?.luxPlusSummary?.isLuxPlusMember == true
                )
            }
        }
    }
}
