/*
 * Holds nested content colors; it carries a single dark Color.
 */
package com.bravaren.core.ui.theme

import androidx.compose.ui.graphics.Color

public class LuxContent(
    public val dark: Color
)
