/*
 * Gives composables read access to the current color and drawable schemes through composition
 * locals.
 */
package com.bravaren.core.ui.theme

import androidx.compose.runtime.Composable

object Lux {

    public val colors: LuxColorScheme
        @Composable
        get() = LuxColors.current

    public val drawables: LuxDrawableScheme
        @Composable
        get() = LuxDrawables.current
}
