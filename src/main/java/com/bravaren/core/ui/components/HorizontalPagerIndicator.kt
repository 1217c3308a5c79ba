/*
 * Draws a row of ring-shaped dots with one filled dot that slides across them to show the position
 * in a pager or in scrolling content. Each public overload turns its state into a fractional page
 * position, clamps it to 0..pageCount-1 and hands it to the private overload. The private overload
 * lays out the rings and moves the filled dot by one dot-plus-gap step per page. Both dot shapes
 * are defined at the end.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.bravaren.core.ui.theme.Lux

@Composable
fun HorizontalPagerIndicator(
    pagerState: PagerState,
    pageCount: Int,
    modifier: Modifier = Modifier,
    indicatorSize: Dp = 6.dp,
    spacing: Dp = 10.dp
) {
    // Adding the offset fraction lets the dot move smoothly during a swipe: page 2 with fraction
    // 0.25 gives 2.25, and a fraction that pulls past the first page, such as -0.3, gives a
    // negative value.
    val scrollPosition = pagerState.currentPage + pagerState
        .currentPageOffsetFraction

    // The zero floor keeps the upper bound from dropping below the lower one when pageCount is 0,
    // where coerceIn would throw.
    HorizontalPagerIndicator(
        scrollPosition = scrollPosition.coerceIn(0f, (pageCount - 1).coerceAtLeast(0).toFloat()),
        pageCount = pageCount,
        modifier = modifier,
        indicatorSize = indicatorSize,
        spacing = spacing
    )
}

/**
 * For value 300 of maxValue 600 with 5 pages the position is 0.5 × 4 = 2.0; content that cannot
 * scroll stays at 0, which also avoids dividing by zero.
 */
@Composable
fun HorizontalPagerIndicator(
    scrollState: ScrollState,
    pageCount: Int,
    modifier: Modifier = Modifier,
    indicatorSize: Dp = 6.dp,
    spacing: Dp = 10.dp
) {
    // The same zero floor keeps the range valid for an empty pageCount, and the pixel offset is
    // scaled by the scroll range into pages before it is clamped.
    HorizontalPagerIndicator(
        scrollPosition = if (scrollState.maxValue > 0) {
            (scrollState.value.toFloat() / scrollState.maxValue * (pageCount - 1).coerceAtLeast(0))
                .coerceIn(0f, (pageCount - 1).coerceAtLeast(0).toFloat())
        } else 0f,
        pageCount = pageCount,
        modifier = modifier,
        indicatorSize = indicatorSize,
        spacing = spacing
    )
}

@Composable
private fun HorizontalPagerIndicator(
    scrollPosition: Float,
    pageCount: Int,
    modifier: Modifier = Modifier,
    indicatorSize: Dp = 6.dp,
    spacing: Dp = 10.dp
) {
    val density = LocalDensity.current

    // Sizes are rounded to whole pixels because the offset lambda builds an integer IntOffset.
    val indicatorWidthPx = with(density) { indicatorSize.roundToPx() }
    val spacingPx = with(density) { spacing.roundToPx() }

    // CenterStart puts the filled dot and the ring row at the same left edge, so a position of 0
    // covers the first ring.
    Box(modifier = modifier, contentAlignment = Alignment.CenterStart) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            repeat(pageCount) {
                Box(
                    modifier = Modifier
                        .size(indicatorSize, indicatorSize)
                        .background(
                            color = Lux.colors.material.onPrimary,
                            shape = InactiveShape
                        )
                )
            }
        }
        // With 6dp dots and 10dp spacing at density 2, one step is 12 + 20 = 32px, so position
        // 2.25 moves the dot 72px; toInt drops any fractional pixel.
        Box(
            modifier = Modifier
                .offset { IntOffset(((indicatorWidthPx + spacingPx) * scrollPosition).toInt(), 0) }
                .size(indicatorSize, indicatorSize)
                .background(
                    color = Lux.colors.material.onPrimary,
                    shape = ActiveShape
                )
        )
    }
}

// Ring outline: the full oval minus an inset oval.
private val InactiveShape = object : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // The inset is a sixth of the height, so a 12px dot gets an inner oval from (2, 2) to (11,
        // 11).
        val innerSize = size.height / 6
        val outer = Path().apply {
            addOval(Rect(0f, 0f, size.width, size.height))
        }
        val inner = Path().apply {
            addOval(
                Rect(
                    left = innerSize,
                    top = innerSize,
                    right = size.width + 1f - (innerSize),
                    bottom = size.height + 1f - innerSize
                )
            )
        }
        val ring = Path().apply {
            // Subtracting the inner oval from the outer leaves only the band that the background
            // fills.
            op(outer, inner, PathOperation.Difference)
        }
        return Outline.Generic(ring)
    }
}

/**
 * A full circle of the same size covers whichever ring it sits over.
 */
private val ActiveShape = CircleShape
