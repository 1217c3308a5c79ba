/*
 * Holds the theme's background colors as read-only Compose Color values fixed when the instance is
 * built.
 */
package com.bravaren.core.ui.theme

import androidx.compose.ui.graphics.Color

public class LuxBackgrounds(
    public val highlight: Color,
    public val lowlight: Color,
    public val light: Color,
    public val banner: Color,
    public val mask: Color,
    public val tag: Color,
    public val tagHighlight: Color,
    public val indicator: Color,
    public val loyalty: Color,
)
