/*
 * Builds the app's light and dark themes from fixed color and drawable schemes and installs them
 * for Compose content. LuxTheme picks one color scheme and one drawable scheme by its darkTheme
 * flag and exposes them through the LuxColors and LuxDrawables composition locals. It also feeds
 * the chosen scheme's material colors, together with typography and Shapes, into MaterialTheme.
 * Outside edit mode it paints the hosting Activity's status and navigation bars black after
 * composition. The preview helpers only fix the flag.
 */
package com.bravaren.core.ui.theme

import android.app.Activity
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import com.bravaren.core.ui.R

/**
 * Light scheme; the first thirteen colors are positional, so their meaning follows
 * LuxColorScheme's parameter order, and reordering them silently swaps their roles.
 */
val lightLuxColors = LuxColorScheme(
    Palette.black100,
    Palette.black90,
    Palette.black64,
    Palette.black48,
    Palette.greenPersian,
    Palette.flashLight,
    Palette.loyalty,
    Palette.black16,
    Palette.black8,
    Palette.black100,
    Palette.greenDark,
    Palette.white100,
    Palette.white90,
    backgrounds = LuxBackgrounds(
        highlight = Palette.fluorescent,
        lowlight = Palette.fluorescentLight,
        light = Palette.white100,
        banner = Palette.yellowLight,
        mask = Palette.maskLight,
        tag = Palette.black8,
        tagHighlight = Palette.greenPersian,
        indicator = Palette.indicator,
        loyalty = Palette.loyalty,
    ),
    content = LuxContent(Palette.black90),
    material = lightColors(
        primary = Palette.white100,
        secondary = Palette.black100,
        background = Palette.white100,
        surface = Palette.white100,
        error = Palette.redDark,
        onPrimary = Palette.black100,
        onSecondary = Palette.white100,
        onBackground = Palette.black90,
        onSurface = Palette.black100,
        onError = Palette.white100,
    ),
    discountContent = Palette.greenPersian,
)

/**
 * Dark counterpart of lightLuxColors with the same positional order; LuxContent and most
 * backgrounds reuse the light values, while the text shades switch to white.
 */
val darkLuxColors = LuxColorScheme(
    Palette.white100,
    Palette.white90,
    Palette.white64,
    Palette.white48,
    Palette.greenPersian,
    Palette.flashDark,
    Palette.loyaltyDark,
    Palette.white16,
    Palette.white8,
    Palette.white100,
    Palette.greenLight,
    Palette.white100,
    Palette.white90,
    backgrounds = LuxBackgrounds(
        highlight = Palette.fluorescent,
        lowlight = Palette.fluorescentLight,
        light = Palette.white100,
        banner = Palette.yellowDark,
        mask = Palette.maskDark,
        tag = Palette.white8,
        tagHighlight = Palette.fluorescent,
        indicator = Palette.indicator,
        loyalty = Palette.loyalty,
    ),
    content = LuxContent(Palette.black90),
    material = darkColors(
        primary = Palette.black100,
        secondary = Palette.white100,
        background = Palette.black64,
        surface = Palette.black100,
        error = Palette.redDark,
        onPrimary = Palette.white100,
        onSecondary = Palette.black100,
        onBackground = Palette.white90,
        onSurface = Palette.white100,
        onError = Palette.white100,
    ),
    discountContent = Palette.greenPersian,
)

/**
 * The light theme uses the radio drawables for the checkbox slots, while the dark scheme uses the
 * checkbox drawables.
 */
val lightLuxDrawables = LuxDrawableScheme(
    ultraLuxLabel = R.drawable.ic_ultra_lux_black,
    checkboxSelected = R.drawable.ic_radio_selected,
    checkboxUnselected = R.drawable.ic_radio_unselected,
    luxPlusPriceSmallLabel = R.drawable.ic_lux_plus_price_label_small_blue,
)

val darkLuxDrawables = LuxDrawableScheme(
    ultraLuxLabel = R.drawable.ic_ultra_lux_white,
    checkboxSelected = R.drawable.ic_checkbox_selected,
    checkboxUnselected = R.drawable.ic_checkbox_unselected,
    luxPlusPriceSmallLabel = R.drawable.ic_lux_plus_price_label_small_white,
)

@Composable
fun LuxTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Both schemes switch on the same flag, so colors and drawables always belong to one theme.
    val colorScheme = if (darkTheme) darkLuxColors else lightLuxColors
    val drawableScheme = if (darkTheme) darkLuxDrawables else lightLuxDrawables

    val view = LocalView.current
    // The cast below requires the view's context to be an Activity; edit mode in the IDE preview
    // skips the bar tinting.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the window colors are reapplied on
        // every recomposition; both bars get Palette.black100 in the light and dark themes alike.
        SideEffect {
            val window = (view.context as Activity).window
            val barColor = Palette.black100.toArgb()
            window.navigationBarColor = barColor
            window.statusBarColor = barColor
        }
    }

    // The locals are provided outside MaterialTheme, so content sees both the Lux schemes and
    // MaterialTheme.colors, all taken from the same scheme.
    CompositionLocalProvider(LuxColors provides colorScheme, LuxDrawables provides drawableScheme) {
        MaterialTheme(
            colors = colorScheme.material,
            typography = typography,
            shapes = Shapes,
            content = content,
        )
    }
}

/**
 * Wraps preview content in the light [LuxTheme].
 */
@Composable
fun PreviewTheme(content: @Composable () -> Unit) {
    LuxTheme(content = content)
}

/**
 * Wraps preview content in the dark [LuxTheme].
 */
@Composable
fun PreviewDarkTheme(content: @Composable () -> Unit) {
    LuxTheme(true, content)
}
