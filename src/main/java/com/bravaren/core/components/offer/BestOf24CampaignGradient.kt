/*
 * Holds two fixed colour lists built from the bestOf24 palette colour, one for carousels and one
 * for listings.
 */
package com.bravaren.core.components.offer

import androidx.compose.ui.graphics.Color
import com.bravaren.core.ui.theme.Palette

object BestOf24CampaignGradient {
    /**
     * Six stops: the palette colour rising from 25% to full opacity, then black at 85% and twice
     * at 95%.
     */
    val carouselColors = listOf(
        Palette.bestOf24.copy(alpha = 0.25f),
        Palette.bestOf24.copy(alpha = 0.75f),
        Palette.bestOf24.copy(alpha = 1f),
        Color.Black.copy(alpha = 0.85f),
        Color.Black.copy(alpha = 0.95f),
        Color.Black.copy(alpha = 0.95f),
    )

    /**
     * Four stops fading the palette colour in from transparent, through 30% and 60%, to opaque.
     */
    val listingColors = listOf(
        Palette.bestOf24.copy(alpha = 0f),
        Palette.bestOf24.copy(alpha = 0.3f),
        Palette.bestOf24.copy(alpha = 0.6f),
        Palette.bestOf24.copy(alpha = 1f),
    )
}
