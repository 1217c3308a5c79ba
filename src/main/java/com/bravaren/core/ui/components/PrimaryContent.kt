/*
 * Renders a button title styled by its size and its enabled-dependent content colour.
 */
package com.bravaren.core.ui.components

import androidx.compose.material.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.material.Text

@Composable
private fun PrimaryContent(title: String, size: Button.Size, colors: ButtonColors, enabled: Boolean) {
    // ButtonColors returns a State, and .value reads its current colour.
    val contentColor = colors.contentColor(enabled).value
    Text(
        text = title,
        style = Button.textStyle(size, contentColor),
    )
}
