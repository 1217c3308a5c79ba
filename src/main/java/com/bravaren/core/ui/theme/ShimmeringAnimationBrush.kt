/*
 * Holds the two colors of a loading shimmer and picks a preset pair for the light or dark theme.
 */
package com.bravaren.core.ui.theme

import androidx.compose.ui.graphics.Color

internal data class ShimmeringAnimationBrush(
    val mainColor: Color,
    val highlightColor: Color,
) {
    /**
     * The highlight is the third of four stops, so most of the gradient stays mainColor.
     */
    val colorShades = listOf(mainColor, mainColor, highlightColor, mainColor)

    companion object {
        private val light = ShimmeringAnimationBrush(Color(0xFFE5E6E6), Color(0xFFF0F0F1))
        private val dark = ShimmeringAnimationBrush(Palette.white16, Palette.black64)
        fun themed(isDark: Boolean): ShimmeringAnimationBrush = if (isDark) dark else light
    }
}
