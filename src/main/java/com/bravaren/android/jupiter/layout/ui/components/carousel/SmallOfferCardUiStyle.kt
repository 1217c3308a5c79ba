/*
 * Supplies OfferCardUiStyle values for a smaller offer card: default dimensions and theme text
 * styles for its title and description.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.theme.LuxStyle

/**
 * Either default can be overridden on its own, and as a data class copy(imageHeight = …) keeps the
 * other value.
 */
data class SmallOfferCardUiStyle(
    override val cardWidth: Dp = 291.dp,
    override val imageHeight: Dp = 160.dp
) : OfferCardUiStyle {

    /**
     * These styles can only be read during composition.
     */
    @Composable
    override fun titleTextStyle(): TextStyle {
        return LuxStyle.bodyMedium
    }

    @Composable
    override fun descriptionTextStyle(): TextStyle {
        return LuxStyle.subscript
    }
}
