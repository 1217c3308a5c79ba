/*
 * Bundles the theme's colors: content, divider and status colors, nested background and content
 * groups, and a Material Colors set.
 */
package com.bravaren.core.ui.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/**
 * Every field is read-only, so switching themes means providing another instance through
 * LuxColors.
 */
public class LuxColorScheme(
    public val mainContent: Color,
    public val primaryContent: Color,
    public val secondaryContent: Color,
    public val disabledContent: Color,
    public val extraContent: Color,
    public val flashOffer: Color,
    public val loyalty: Color,
    public val primaryDivider: Color,
    public val secondaryDivider: Color,
    public val iconTint: Color,
    public val success: Color,
    public val primaryOnDarkSurface: Color,
    public val secondaryOnDarkSurface: Color,
    public val backgrounds: LuxBackgrounds,
    public val content: LuxContent,
    public val material: Colors,
    public val discountContent: Color,
)
