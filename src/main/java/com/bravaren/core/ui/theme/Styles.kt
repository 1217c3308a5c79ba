/*
 * Extends TextStyle with a helper that turns off Android font padding and can also set a line
 * height.
 */
package com.bravaren.core.ui.theme

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

fun TextStyle.withoutFontPadding(lineHeight: Float? = null): TextStyle {
    val platformStyleOverride = PlatformTextStyle(includeFontPadding = false)
    // lineHeight is a multiple of the font size in em, so 1.2f gives 1.2em; null leaves it
    // Unspecified, which merge treats as keeping the receiver's own line height.
    val lineHeightOptional = lineHeight?.let {
        TextUnit(it, TextUnitType.Em)
    } ?: TextUnit.Unspecified
    return merge(
        TextStyle(
            platformStyle = platformStyleOverride,
            lineHeight = lineHeightOptional,
        ),
    )
}
