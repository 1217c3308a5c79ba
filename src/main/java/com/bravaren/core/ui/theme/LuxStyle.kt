package com.bravaren.core.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

object LuxStyle {

    val BigHeading: TextStyle
        @Composable get() = typography.h1.copy(color = Lux.colors.mainContent)

    val PageHeading: TextStyle
        @Composable get() = typography.h2.copy(color = Lux.colors.mainContent)

    val SubHeading: TextStyle
        @Composable get() = typography.h3.copy(color = Lux.colors.mainContent)

    val SubHeadingMedium: TextStyle
        /**
         * Most variants copy their base style, so a change to a base flows into its Medium, Lite
         * and Link forms.
         */
        @Composable get() = SubHeading.copy(fontWeight = FontWeight.SemiBold)

    val CategoryHeading: TextStyle
        @Composable get() = typographyWorks.h4.copy(color = Lux.colors.secondaryContent)

    val NoteHeading: TextStyle
        @Composable get() = typography.h6.copy(color = Lux.colors.mainContent)

    val NoteHeadingMedium: TextStyle
        @Composable get() = NoteHeading.copy(fontWeight = FontWeight.SemiBold)

    val Body: TextStyle
        @Composable get() = typography.body1.copy(color = Lux.colors.primaryContent)

    val BodyMedium: TextStyle
        @Composable get() = Body.copy(fontWeight = FontWeight.SemiBold)

    val BodyHeading: TextStyle
        /**
         * Inherits SemiBold from BodyMedium and swaps in the mainContent colour before
         * withoutFontPadding runs on the result.
         */
        @Composable get() = BodyMedium.copy(color = Lux.colors.mainContent).withoutFontPadding(1.1f)

    val BodyLite: TextStyle
        /**
         * Starts from typography.body1 rather than Body, so later edits to Body do not reach this
         * style.
         */
        @Composable get() = typography.body1.copy(color = Lux.colors.secondaryContent)

    val BodyLink: TextStyle
        @Composable get() = Body.copy(textDecoration = TextDecoration.Underline)

    val Body2: TextStyle
        @Composable get() = typography.body2.copy(color = Lux.colors.primaryContent)

    val Body2Medium: TextStyle
        @Composable get() = Body2.copy(fontWeight = FontWeight.SemiBold)

    val Body2Lite: TextStyle
        @Composable get() = Body2.copy(color = Lux.colors.secondaryContent)

    val Body2Link: TextStyle
        @Composable get() = Body2.copy(textDecoration = TextDecoration.Underline)

    val Control: TextStyle
        @Composable get() = typography.subtitle1.copy(color = Lux.colors.primaryContent)

    val ControlMedium: TextStyle
        @Composable get() = Control.copy(fontWeight = FontWeight.SemiBold)

    val ControlLite: TextStyle
        @Composable get() = Control.copy(color = Lux.colors.secondaryContent)

    val ControlLink: TextStyle
        @Composable get() = Control.copy(textDecoration = TextDecoration.Underline)

    val Subscript: TextStyle
        @Composable get() = typography.subtitle2.copy(color = Lux.colors.primaryContent)

    val SubscriptMedium: TextStyle
        @Composable get() = Subscript.copy(fontWeight = FontWeight.SemiBold)

    val SubscriptLite: TextStyle
        @Composable get() = Subscript.copy(color = Lux.colors.secondaryContent)

    val SubscriptLink: TextStyle
        @Composable get() = Subscript.copy(textDecoration = TextDecoration.Underline)

    val Caption: TextStyle
        @Composable get() = typography.caption.copy(color = Lux.colors.primaryContent)

    val CaptionMedium: TextStyle
        @Composable get() = Caption.copy(fontWeight = FontWeight.SemiBold)

    val CaptionLite: TextStyle
        @Composable get() = Caption.copy(color = Lux.colors.secondaryContent)

    val CaptionLink: TextStyle
        /**
         * Builds on CaptionLite, not Caption, so this link keeps the secondary colour while the
         * other Link styles keep the primary one.
         */
        @Composable get() = CaptionLite.copy(textDecoration = TextDecoration.Underline)

    val Tag: TextStyle
        @Composable get() = typography.overline.copy(color = Lux.colors.primaryContent)

    val TagMedium: TextStyle
        @Composable get() = Tag.copy(fontWeight = FontWeight.SemiBold)

    val TagLite: TextStyle
        @Composable get() = Tag.copy(color = Lux.colors.secondaryContent)
}
