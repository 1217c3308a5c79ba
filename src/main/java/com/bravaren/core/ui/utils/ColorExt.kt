package com.bravaren.core.ui.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * This style in [color] when [condition] holds, unchanged otherwise.
 */
fun TextStyle.color(condition: Boolean, color: Color): TextStyle =
    if (condition) copy(color = color) else this

/**
 * Packs colour components in the 0..1 range into an ARGB colour int, for Android views.
 */
fun argb(alpha: Float, red: Float, green: Float, blue: Float): Int =
    android.graphics.Color.argb(alpha, red, green, blue)
