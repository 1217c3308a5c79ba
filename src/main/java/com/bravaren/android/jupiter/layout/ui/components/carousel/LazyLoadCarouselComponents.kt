/*
 * Draws the loading placeholder for an offer carousel. DefaultCarouselLoadingSkeleton picks
 * carousel spacing and a light or dark theme from the spec's style, then passes the caller's brush
 * to the shared content composable. That composable lays out a title bar and a row of
 * PlaceholderCard items, and every box in them is painted with the same brush. The two previews
 * call the content directly through LoadingSkeleton, skipping the spec mapping and the theme
 * wrapper.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.domain.CarouselStyle
import com.bravaren.core.ui.components.LoadingSkeleton
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Spacing

@Composable
internal fun DefaultCarouselLoadingSkeleton(
    spec: CarouselLazyLoadSpec,
    brush: Brush
) {
    // remember has no keys, so the style is chosen on first composition and kept for as long as
    // this call stays in the composition, even if spec later changes.
    val carouselStyle =
        remember {
            when (spec.style) {
                // Only COMPACT gets the compact spacing; every other style, FEATURED included,
                // falls back to the default carousel style.
                CarouselStyle.COMPACT -> CompactOfferCarouselUiStyle
                else -> DefaultOfferCarouselUIStyle
            }
        }
    val cardStyle = remember { SmallOfferCardUiStyle() }
    // Only FEATURED is drawn dark: for example, COMPACT gets compact spacing on a light theme.
    val isDarkTheme = remember { spec.style == CarouselStyle.FEATURED }
    LuxTheme(isDarkTheme) {
        Surface {
            DefaultCarouselLoadingSkeletonContent(
                brush = brush,
                carouselStyle = carouselStyle,
                cardStyle = cardStyle
            )
        }
    }
}

@Composable
private fun PreviewDefaultLazyLoadingCarouselSkeletonLight() {
    // LoadingSkeleton hands its brush to the lambda as it, which is then used for every
    // placeholder box.
    LoadingSkeleton(isDark = false) {
        DefaultCarouselLoadingSkeletonContent(
            brush = it,
            carouselStyle = DefaultOfferCarouselUIStyle,
            cardStyle = SmallOfferCardUiStyle()
        )
    }
}

@Composable
private fun PreviewDefaultLazyLoadingCarouselSkeletonDark() {
    LoadingSkeleton(isDark = true) {
        DefaultCarouselLoadingSkeletonContent(
            brush = it,
            carouselStyle = DefaultOfferCarouselUIStyle,
            cardStyle = SmallOfferCardUiStyle()
        )
    }
}

@Composable
internal fun PlaceholderCard(
    cardStyle: SmallOfferCardUiStyle,
    brush: Brush
) {
    // requiredWidth keeps each card at cardWidth even when the row has less width left, so cards
    // are not squeezed to fit.
    Column(
        modifier = Modifier.requiredWidth(cardStyle.cardWidth),
        verticalArrangement = Arrangement.spacedBy(Spacing.normal)
    ) {
        // Image
        PlaceholderImage(height = cardStyle.imageHeight, brush = brush)

        // Badge
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Inside the End-arranged row, the badge bar sits at the card's right edge and spans
            // 40% of its width.
            PlaceholderText(
                height = Constants.captionHeight,
                maxWidthFraction = 0.4f,
                brush = brush
            )
        }

        // Title
        PlaceholderText(height = Constants.headingHeight, maxWidthFraction = 0.8f, brush = brush)

        // Location
        PlaceholderText(height = Constants.captionHeight, maxWidthFraction = 0.6f, brush = brush)

        // Provider
        PlaceholderText(height = Constants.captionHeight, maxWidthFraction = 0.3f, brush = brush)

        // The description and price use the wider Spacing.triple gap, while the blocks above are
        // separated by Spacing.normal.
        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.triple)
        ) {
            // Description
            PlaceholderText(height = Constants.descriptionHeight, brush = brush)

            // Price
            PlaceholderText(height = Constants.priceHeight, maxWidthFraction = 0.4f, brush = brush)
        }
    }
}

/**
 * The same as PlaceholderText except the background has square corners.
 */
@Composable
private fun PlaceholderImage(
    height: Dp,
    maxWidthFraction: Float = 1f,
    brush: Brush
) {
    Box(
        modifier =
        Modifier
            .height(height)
            .fillMaxWidth(maxWidthFraction)
            .background(brush)
    )
}

@Composable
private fun PlaceholderText(
    height: Dp,
    maxWidthFraction: Float = 1f,
    brush: Brush
) {
    // The width fraction applies to the space the parent offers: for example, 0.8 inside a card
    // gives a bar at 80% of cardWidth. Background comes last, so it fills exactly the sized box.
    Box(
        modifier =
        Modifier
            .height(height)
            .fillMaxWidth(maxWidthFraction)
            .background(brush, RoundedCornerShape(2.dp))
    )
}

/**
 * Loading placeholder for a carousel: a title bar above a row of placeholder cards, spaced and
 * inset like the carousel style being loaded.
 */
@Composable
private fun DefaultCarouselLoadingSkeletonContent(
    brush: Brush,
    carouselStyle: OfferCarouselUiStyle,
    cardStyle: SmallOfferCardUiStyle,
) {
    Column(
        modifier = Modifier.padding(top = carouselStyle.imageTopPadding),
        verticalArrangement = Arrangement.spacedBy(Spacing.double)
    ) {
        // The title is inset by itemsSpacing to line up with the first card, which starts after
        // the row's start padding of the same amount.
        Box(modifier = Modifier.padding(horizontal = carouselStyle.itemsSpacing)) {
            PlaceholderText(height = Constants.largeHeadingHeight, maxWidthFraction = 0.5f, brush = brush)
        }
        // The row is not scrollable: it only fills the width with as many cards as fit.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = carouselStyle.itemsSpacing),
            horizontalArrangement = Arrangement.spacedBy(carouselStyle.itemsSpacing)
        ) {
            repeat(SKELETON_CARD_COUNT) {
                PlaceholderCard(cardStyle = cardStyle, brush = brush)
            }
        }
    }
}

/**
 * The number of placeholder cards is fixed and does not depend on the spec.
 */
private const val SKELETON_CARD_COUNT = 3
