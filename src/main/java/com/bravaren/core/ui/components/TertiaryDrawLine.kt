/*
 * Builds a draw block that strokes a full-width horizontal line below the drawn area.
 */
package com.bravaren.core.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * With density 1 and a height of 40px, lineY is 40 - 0.5 + 3 = 42.5, so the 1px stroke covers 42
 * to 43.
 */
private fun tertiaryDrawLine(strokeColor: Color): DrawScope.() -> Unit = {
    val padding = 3.dp.toPx()
    val strokeWidth = 1.dp.toPx()
    // Underline placed just below the bottom edge of the content
    val lineY = size.height - strokeWidth / 2f + padding
    drawLine(
        color = strokeColor,
        start = Offset(0f, lineY),
        end = Offset(size.width, lineY),
        strokeWidth = strokeWidth,
    )
}
