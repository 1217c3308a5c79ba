/*
 * Holds colour stops for the story screen's shadow gradients, each list ordered from its first
 * stop to its last.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.ui.graphics.Color
import com.bravaren.core.ui.theme.Palette

internal object ShadowColors {
    /**
     * Runs from fully transparent black to 0.65 alpha, darkening toward the end.
     */
    val offerInformation: List<Color> = listOf(
        Color.Black.copy(alpha = 0f),
        Color.Black.copy(alpha = 0.4f),
        Color.Black.copy(alpha = 0.65f),
    )

    val topBar: List<Color> = listOf(
        Palette.black100.copy(alpha = 0.65f),
        Palette.black100.copy(alpha = 0f),
    )

    val seekBar: List<Color> = listOf(
        Color.Black.copy(alpha = 0.65f),
        Color.Black.copy(alpha = 0.95f),
    )

    var timer: List<Color> = listOf(
        Color.Black.copy(alpha = 0f),
        Color.Black.copy(alpha = 0.65f),
    )
}
