/*
 * Supplies the compact carousel's spacing and title typography through the OfferCarouselUiStyle
 * contract as one shared singleton.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

/**
 * Its spacing and title values match DefaultOfferCarouselUIStyle, so callers see the same layout
 * with either style.
 */
object CompactOfferCarouselUiStyle : OfferCarouselUiStyle {
    override val imageTopPadding = Spacing.triple
    override val itemsSpacing = Spacing.double
    @Composable
    override fun provideTitleStyle(): TextStyle = LuxStyle.pageHeading
}
