/*
 * Defines the app's font families and two Material type scales. The private family maps weights
 * and italic style to font resources, and the first scale uses it as the default for all thirteen
 * text styles, each with an explicit size and line height. The second scale uses the public family
 * and sets only h4.
 */
package com.bravaren.core.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.bravaren.core.ui.R

/**
 * Only Normal, Medium and SemiBold are listed, with italics for the first two, so a request for
 * any other weight or style is matched to the closest of these resources.
 */
private val SuisseFontFamily: FontFamily = FontFamily(
    Font(R.font.suisseintl_book, FontWeight.Normal),
    Font(
        R.font.suisseworks_regularitalic,
        FontWeight.Normal,
        FontStyle.Italic
    ),
    Font(R.font.suisseintl_medium, FontWeight.Medium),
    Font(
        R.font.suisseintl_mediumitalic,
        FontWeight.Medium,
        FontStyle.Italic
    ),
    Font(R.font.suisseintl_semibold, FontWeight.SemiBold)
)

/**
 * The first entry gives no weight or style, so it counts as the Normal upright face.
 */
val SuisseWorksFamily: FontFamily = FontFamily(
    Font(R.font.suisseworks_regular),
    Font(R.font.suisseworks_regularitalic, FontWeight.Normal, FontStyle.Italic),
)

/**
 * Line heights exceed font sizes in every style except overline, where both are 10 sp. h4 also
 * tightens letter spacing by 0.3 sp.
 */
val typography: Typography = Typography(
    defaultFontFamily = SuisseFontFamily,
    h1 = TextStyle(
        fontSize = 32.sp,
        lineHeight = 34.sp,
    ),
    h2 = TextStyle(
        fontSize = 24.sp,
        lineHeight = 28.sp,
    ),
    h3 = TextStyle(
        fontSize = 20.sp,
        lineHeight = 24.sp,
    ),
    h4 = TextStyle(
        fontSize = 16.sp,
        lineHeight = 20.sp,
        letterSpacing = (-0.3).sp
    ),
    h5 = TextStyle(
        fontSize = 16.sp,
        lineHeight = 24.sp
    ),
    h6 = TextStyle(
        fontSize = 14.sp,
        lineHeight = 20.sp
    ),
    body1 = TextStyle(
        fontSize = 16.sp,
        lineHeight = 24.sp,
    ),
    body2 = TextStyle(
        fontSize = 14.sp,
        lineHeight = 20.sp,
    ),
    subtitle1 = TextStyle(
        fontSize = 16.sp,
        lineHeight = 20.sp,
    ),
    subtitle2 = TextStyle(
        fontSize = 12.sp,
        lineHeight = 16.sp,
    ),
    overline = TextStyle(
        fontSize = 10.sp,
        lineHeight = 10.sp,
    ),
    caption = TextStyle(
        fontSize = 11.sp,
        lineHeight = 14.sp,
    ),
    button = TextStyle(
        fontSize = 16.sp,
        lineHeight = 20.sp,
    )
)

/**
 * Only h4 is overridden here. Every other style keeps Material's default metrics but still takes
 * this family as its default font.
 */
val typographyWorks: Typography = Typography(
    defaultFontFamily = SuisseWorksFamily,
    h4 = TextStyle(
        fontSize = 16.sp,
        lineHeight = 20.sp,
        letterSpacing = (-0.3).sp
    )
)
