/*
 * Holds the fixed carousel card dimensions: width bounds, a width fraction, image height, ratio
 * and width, and skeleton spacing.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.theme.Spacing

object Sizing {
    val CARD_MAX_WIDTH = 350.dp
    val CARD_MIN_WIDTH = 200.dp
    const val CARD_MAX_WIDTH_PERCENTAGE = 0.9f

    val CARD_IMAGE_MIN_HEIGHT = 140.dp
    const val CARD_IMAGE_RATIO = 0.62857145f
    val CARD_IMAGE_WIDTH = 88.dp

    /**
     * Scales with the theme's Spacing.normal, so 8.dp would give 40.dp.
     */
    val SKELETON_LARGE_SPACING = Spacing.normal * 5
}
