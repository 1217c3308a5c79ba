/*
 * Default carousel layout, with image top padding and item spacing in Spacing units and the page
 * heading style for the carousel title.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

/**
 * Singleton, so every carousel using this style shares the same values.
 */
object DefaultOfferCarouselUIStyle : OfferCarouselUiStyle {
    override val imageTopPadding: Dp = Spacing.triple
    override val itemsSpacing: Dp = Spacing.double

    @Composable
    override fun provideTitleStyle(): TextStyle = LuxStyle.pageHeading
}
