/*
 * Renders a button title in the shared control text style, overriding only its colour and its
 * size's font size.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.bravaren.core.ui.theme.LuxStyle

@Composable
private fun RowScope.SecondaryContent(title: String, size: Button.Size, contentColor: Color) {
    // merge keeps every other attribute of LuxStyle.control.
    Text(
        text = title,
        style = LuxStyle.control.merge(TextStyle(contentColor, fontSize = size.fontSize)),
    )
}
