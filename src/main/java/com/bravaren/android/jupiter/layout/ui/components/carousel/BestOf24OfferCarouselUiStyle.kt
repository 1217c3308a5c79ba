/*
 * Holds the styling for one offer carousel variant: triple spacing above images, double spacing
 * between items, and the page heading style for the title.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

object BestOf24OfferCarouselUiStyle : OfferCarouselUiStyle {
    override val imageTopPadding = Spacing.triple

    override val itemsSpacing = Spacing.double

    @Composable
    override fun provideTitleStyle(): TextStyle = LuxStyle.pageHeading
}
