/*
 * Declares the composition locals Lux reads, with the light schemes as fallbacks when nothing is
 * provided.
 */
@file:JvmName("LuxKt")

package com.bravaren.core.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

public val LuxColors: ProvidableCompositionLocal<LuxColorScheme> = staticCompositionLocalOf { lightLuxColors }
public val LuxDrawables: ProvidableCompositionLocal<LuxDrawableScheme> = staticCompositionLocalOf { lightLuxDrawables }
