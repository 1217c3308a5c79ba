/*
 * Pairs a background color with a text color, private to this file.
 */
package com.bravaren.core.ui.components

import androidx.compose.ui.graphics.Color

private data class Theme(
    val backgroundColor: Color,
    val textColor: Color
)
