/*
 * Shows a horizontally scrolling carousel of recently viewed offers, along with a matching loading
 * skeleton and preview samples. RenderRecentlyViewedOffers collects the card list from its view
 * model and, when the list is not empty, passes it to Carousel together with the view model's view
 * and click handlers. Carousel draws a title row and then one Card per model, capping each card's
 * width. Card combines the model's CardSpec (image, title, caption, rating) with fields on the
 * model itself (saved flow, dates text, prices). It hands pricing to PriceBlock, which picks the
 * LuxPlus price or the regular price and passes it to PriceWithDiscount.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.analytics.onVisibleForPeriod
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselRecentlyViewedSpec
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.model.RecentlyViewedUiModel
import com.bravaren.android.jupiter.layout.ui.ExploreSpacing
import com.bravaren.android.jupiter.layout.viewmodel.RecentlyViewedCarouselViewModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.android.jupiter.offer.ui.mappers.rememberSmallOfferRatingLabelUiModel
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.ChipTextBoldBigText
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LoadingSkeleton
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.UIPreview
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Preview model for a non-member.
 */
private fun previewUiModel() = RecentlyViewedUiModel(
    cardSpec = previewCardSpec,
    datesAndOccupancyText = "29 Dec 2023 - 05 Jan 2024,2 adults . 1 room",
    region = UIPreview.region,
    isLuxPlusMember = false,
    saved = MutableStateFlow(false),
    onSave = {},
)

/**
 * LoadingSkeleton supplies the brush, and every placeholder block in RecentlyViewedLoadingSkeleton
 * paints with it.
 */
@Composable
private fun PreviewRecentlyViewedCarouselLoadingSkeleton() {
    LoadingSkeleton { brush ->
        RecentlyViewedLoadingSkeleton(brush)
    }
}

/**
 * Two identical cards sit in a 320dp box, so Carousel caps each card at 320 × 0.9 = 288dp. The
 * identity resolver returns image URLs unchanged, and every callback is a no-op.
 */
@Composable
private fun PreviewCarousel() {
    Box(
        Modifier
            .background(Color.White)
            .width(320.dp)
    ) {
        Carousel(
            title = "Recently Viewed",
            actions = emptyList(),
            cards = listOf(previewUiModel(), previewUiModel()),
            imageUrlResolver = { url, _ -> url },
            bottomSheetProvider = {},
            onVisibleForPeriod = {},
            onCardClicked = {},
        )
    }
}

/**
 * Renders one card on its own, outside the scrolling row, so no width cap from Carousel applies.
 */
@Composable
private fun PreviewCard() {
    Box(
        Modifier.background(Color.White)
    ) {
        Card(
            model = previewUiModel(),
            imageUrlResolver = { url, _ -> url },
            onOfferClicked = {},
        )
    }
}

/**
 * The view model defaults to a Koin instance created with spec as its parameter. The spec supplies
 * the title and actions, and the view model supplies the cards and the view and click handlers.
 */
@Composable
fun RenderRecentlyViewedOffers(
    spec: CarouselRecentlyViewedSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: RecentlyViewedCarouselViewModel = koinViewModel { parametersOf(spec) },
) {
    // Delegated Compose state: each new list emitted by the view model recomposes this function.
    val cardsUiModels by viewModel.cardsUiModels.collectWhenStarted()
    // An empty list renders nothing, not even the title row, so the whole section stays absent
    // until at least one card arrives.
    if (cardsUiModels.isNotEmpty()) {
        Carousel(
            title = spec.title,
            actions = spec.actions,
            cards = cardsUiModels,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider,
            onVisibleForPeriod = viewModel::offerViewed,
            onCardClicked = viewModel::offerClicked
        )
    }
}

/**
 * Lays out the title row above a scrollable row of cards. Each card reports its model when it has
 * been visible for a period and reports its CardSpec when tapped.
 */
@Composable
private fun Carousel(
    title: String,
    actions: List<UiElementSpec>?,
    cards: List<RecentlyViewedUiModel>,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    onVisibleForPeriod: (RecentlyViewedUiModel) -> Unit,
    onCardClicked: (CardSpec) -> Unit,
) {
    BoxWithConstraints {
        // The card cap is 90% of the width available to the carousel; for example, a 400dp-wide
        // container gives a 360dp cap.
        val itemWidth = remember {
            maxWidth * 0.9F
        }
        Column(
            modifier = Modifier
                .padding(vertical = ExploreSpacing.smallTitle),
        ) {
            FullWidthRow(modifier = Mod.bucket) {
                CarouselTitleRowContent(title, actions, imageUrlResolver, bottomSheetProvider)
            }
            // IntrinsicSize.Max makes the row as tall as its tallest card. The fillMaxHeight
            // columns inside each Card then stretch to that shared height, so price blocks line up
            // at the bottom across cards.
            Row(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState())
                    .height(IntrinsicSize.Max),
            ) {
                // The visibility modifier is attached per card box, so each model is reported
                // separately to onVisibleForPeriod.
                cards.forEach { model ->
                    Box(
                        modifier = Modifier
                            .widthIn(max = itemWidth)
                            .onVisibleForPeriod {
                                onVisibleForPeriod(model)
                            }
                    ) {
                        // Keying remember on onCardClicked keeps the same lambda instance across
                        // recompositions until the callback itself changes.
                        val onOfferClicked =
                            remember(onCardClicked) { { spec: CardSpec -> onCardClicked(spec) } }
                        Card(model, imageUrlResolver, onOfferClicked)
                    }
                }
            }
        }
    }
}

/**
 * Draws one offer as a row: the cropped image with a save heart, then a text column holding the
 * title, caption, rating, dates and, optionally, prices.
 */
@Composable
private fun Card(
    model: RecentlyViewedUiModel,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    onOfferClicked: (CardSpec) -> Unit,
) {
    // The saved flag comes from the model's own flow, so the heart updates without the card list
    // being re-emitted.
    val isSaved by model.saved.collectWhenStarted()

    val cardSpec = model.cardSpec

    // The whole row is one click target that reports this card's spec. sizeIn keeps the width
    // between the Sizing bounds, inside the cap set by Carousel.
    Row(
        modifier = Mod.hat
            .clickable { onOfferClicked(cardSpec) }
            .sizeIn(
                minWidth = Sizing.CARD_MIN_WIDTH,
                maxWidth = Sizing.CARD_MAX_WIDTH
            )
    ) {
        Box {
            // The image has a fixed width and takes the row's height; ContentScale.Crop fills that
            // box and cuts off whatever overflows.
            Image(
                painter = createPainterForMedia(cardSpec.image, imageUrlResolver),
                contentDescription = null,
                modifier = Modifier
                    .aspectRatio(0.62857145F, matchHeightConstraintsFirst = true)
                    .width(Sizing.CARD_IMAGE_WIDTH)
                    .fillMaxHeight(),
                contentScale = ContentScale.Crop
            )

            // A filled heart marks a saved offer, and an outlined heart marks one that is not
            // saved.
            val heartImage = if (isSaved) R.drawable.ic_solid_heart else R.drawable.ic_heart
            // Modifier order matters here. The outer padding insets the icon from the corner, then
            // the clickable area and rounded background cover the full Spacing.double square, and
            // the final padding shrinks only the drawn icon inside that background.
            Image(
                painter = painterResource(heartImage),
                contentDescription = null,
                modifier = Modifier
                    .padding(Spacing.half)
                    .size(Spacing.double)
                    .align(Alignment.TopEnd)
                    .clickable(onClick = model.onSave)
                    .background(
                        Lux.colors.backgrounds.light,
                        shape = RoundedCornerShape(Spacing.double)
                    )
                    .padding(Spacing.quarter),
            )
        }

        HorizontalSpacer(Spacing.double)
        // Filling the height lets the weighted price column below take up all leftover vertical
        // space.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(Spacing.half),
        ) {
            // Title and caption are grouped so that the spacedBy gap applies around the group, not
            // between the two lines.
            Column {
                Text(
                    text = cardSpec.title,
                    style = LuxStyle.bodyHeading,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                cardSpec.caption?.let {
                    Text(
                        text = it,
                        style = LuxStyle.captionLite,
                    )
                }
            }

            // The rating label appears only when the spec has a rating summary and the mapper
            // returns a non-null label model.
            cardSpec.content.ratingSummary?.let { ratingSummary ->
                rememberSmallOfferRatingLabelUiModel(ratingSummary = ratingSummary)?.let {
                    OfferRatingLabel(it)
                }
            }

            model.datesAndOccupancyText?.let {
                Text(
                    text = it,
                    style = LuxStyle.caption,
                )
            }

            // Weight 1f with Bottom arrangement pushes the duration and price to the bottom of the
            // card, whatever the height of the text above.
            if (model.isPriceVisible) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(
                        Spacing.half,
                        Alignment.Bottom
                    )
                ) {
                    PriceBlock(model)
                }
            }
        }
    }
}

/**
 * Emits its texts directly into the caller's column, so they follow that column's bottom-aligned
 * spacing.
 */
@Composable
private fun PriceBlock(model: RecentlyViewedUiModel) {
    // The duration label is independent of the price choice below, so it still shows when neither
    // price label is set.
    model.durationLabel?.let {
        Text(
            text = it,
            style = LuxStyle.captionLite,
        )
    }

    // The LuxPlus price takes precedence and is drawn in the loyalty colour with the LuxPlus
    // discount. Only when it is null does the regular price with its own discount show, and if
    // both are null no price is drawn.
    if (model.luxPlusPriceLabel != null) {
        PriceWithDiscount(
            priceLabel = model.luxPlusPriceLabel!!,
            unitLabel = model.unitLabel,
            discountLabel = model.luxPlusDiscountLabel,
            priceColor = Lux.colors.loyalty,
        )
    } else {
        model.priceLabel?.let {
            PriceWithDiscount(
                priceLabel = it,
                unitLabel = model.unitLabel,
                discountLabel = model.discountLabel,
            )
        }
    }
}

/**
 * FlowRow moves the discount chip onto its own line when it does not fit beside the price text. An
 * unspecified priceColor leaves the text colour to the style.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PriceWithDiscount(
    priceLabel: String,
    unitLabel: String?,
    discountLabel: String?,
    priceColor: Color = Color.Unspecified
) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Spacing.half, Alignment.Start),
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically)
    ) {
        // The label, a space and the unit are built as one annotated string, and the unit is
        // styled as a caption tinted with priceColor. When unitLabel is null, "$120" becomes "$120
        // " with a trailing space and no unit.
        Text(
            text = buildAnnotatedString {
                append(priceLabel)
                append(" ")
                withStyle(
                    LuxStyle.caption.toSpanStyle().plus(
                        SpanStyle(
                            color = priceColor
                        )
                    )
                ) {
                    append(unitLabel.orEmpty())
                }
            },
            color = priceColor,
            style = LuxStyle.body2Medium,
        )

        // No chip is shown without a discount label; otherwise the label is inserted into the
        // save_up_to_format string resource.
        discountLabel?.let {
            ChipTextBoldBigText(
                stringResource(
                    R.string.save_up_to_format,
                    it
                ),
                Lux.colors.backgrounds.highlight
            )
        }
    }
}

/**
 * Placeholder shaped like the carousel: a title bar at 60% width, then a row of an image-width
 * block, three text bars and a trailing block, followed by bottom spacing.
 */
@Composable
fun RecentlyViewedLoadingSkeleton(
    brush: Brush,
) {
    Column(modifier = Mod.stick) {
        Box(
            modifier = Mod.block
                .height(Spacing.triple)
                .fillMaxWidth(0.6F)
                .background(brush = brush)
        )
        // The row height is fixed at Sizing.CARD_IMAGE_MIN_HEIGHT, and every block inside fills
        // that height.
        Row(
            modifier = Mod.stick
                .height(Sizing.CARD_IMAGE_MIN_HEIGHT)
        ) {
            Box(
                modifier = Mod.brick
                    .width(Sizing.CARD_IMAGE_WIDTH)
                    .fillMaxHeight()
                    .background(brush = brush)
            )
            // SpaceBetween places the three bars at the top, middle and bottom of the available
            // height, roughly where the title, dates and price sit on a real card.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                verticalArrangement = Arrangement.SpaceBetween,

            ) {
                // The bar widths of 65%, 90% and 45% vary so the placeholder lines read as text of
                // uneven length.
                Box(
                    modifier = Modifier
                        .height(Spacing.double)
                        .fillMaxWidth(0.65F)
                        .background(brush = brush)
                )
                Box(
                    modifier = Modifier
                        .height(Spacing.double)
                        .fillMaxWidth(0.9F)
                        .background(brush = brush)
                )
                Box(
                    modifier = Modifier
                        .height(Spacing.double)
                        .fillMaxWidth(0.45F)
                        .background(brush = brush)
                )
            }
            // The spacer and the trailing block match the Spacing.double gap and give the look of
            // a next card starting at the edge.
            HorizontalSpacer(Spacing.double)
            // Taking extra space
            Box(
                modifier = Modifier
                    .width(Sizing.SKELETON_LARGE_SPACING)
                    .fillMaxHeight()
                    .background(brush = brush)
            )
        }
        VerticalSpacer(Sizing.SKELETON_LARGE_SPACING)
    }
}

/**
 * Only image, title, caption and content are read by Card. The price summary copies
 * UIPreview.priceSummary and overrides just the single price and discount.
 */
private val previewCardSpec = CardSpec(
    actions = null,
    analyticsParameters = null,
    category = null,
    contentId = null,
    description = null,
    image = ImageSpec(""),
    title = "Mai Khao Lak Beach Resort & Spa",
    slug = null,
    caption = "Card Caption",
    // Preview price with a large amount and a discount
    content = CardSpec.CardContent(
        priceSummary = UIPreview.priceSummary.copy(
            priceSingle = UIPreview.priceSummary.priceSingle
                .copy(
                    price = 9_999_999.0,
                    discount = 50.0,
                )
        ),
        ratingSummary = UIPreview.ratingSummary
    )
)
