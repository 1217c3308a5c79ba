/*
 * Builds named text styles for the UI by taking a slot from typography and overriding its colour
 * from Lux.colors. It then derives variants from that base with copy. Every property is a
 * @Composable getter, so it can only be read from composable code, and each read builds a new
 * TextStyle. Because the variants chain through copy, an edit to a base such as body or control
 * reaches every style built from it.
 */
package com.bravaren.core.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

/**
 * Within each group, Medium copies the base with FontWeight.SemiBold, Lite swaps the colour to
 * secondaryContent and Link adds an underline. The text groups use primaryContent, and most
 * headings use mainContent.
 */
object LuxStyle {

    val bigHeading: TextStyle
        @Composable get() = typography.h1.copy(color = Lux.colors.mainContent)

    val pageHeading: TextStyle
        @Composable get() = typography.h2.copy(color = Lux.colors.mainContent)

    val subHeading: TextStyle
        @Composable get() = typography.h3.copy(color = Lux.colors.mainContent)

    val subHeadingMedium: TextStyle
        /**
         * Reads subHeading, so it keeps the h3 size and the mainContent colour and changes only
         * the weight.
         */
        @Composable get() = subHeading.copy(fontWeight = FontWeight.SemiBold)

    val categoryHeading: TextStyle
        /**
         * Unlike the other headings, it reads typographyWorks instead of typography and uses
         * secondaryContent, so edits to typography.h4 do not change it.
         */
        @Composable get() = typographyWorks.h4.copy(color = Lux.colors.secondaryContent)

    val noteHeading: TextStyle
        @Composable get() = typography.h6.copy(color = Lux.colors.mainContent)

    val noteHeadingMedium: TextStyle
        @Composable get() = noteHeading.copy(fontWeight = FontWeight.SemiBold)

    val body: TextStyle
        @Composable get() = typography.body1.copy(color = Lux.colors.primaryContent)

    val bodyMedium: TextStyle
        @Composable get() = body.copy(fontWeight = FontWeight.SemiBold)

    val bodyHeading: TextStyle
        /**
         * Inherits SemiBold from bodyMedium and swaps in the mainContent colour before
         * withoutFontPadding runs on the result.
         */
        @Composable get() = bodyMedium.copy(color = Lux.colors.mainContent).withoutFontPadding(1.1f)

    val bodyLite: TextStyle
        /**
         * Starts from typography.body1 rather than body, so later edits to body do not reach this
         * style.
         */
        @Composable get() = typography.body1.copy(color = Lux.colors.secondaryContent)

    val bodyLink: TextStyle
        @Composable get() = body.copy(textDecoration = TextDecoration.Underline)

    val body2: TextStyle
        @Composable get() = typography.body2.copy(color = Lux.colors.primaryContent)

    val body2Medium: TextStyle
        @Composable get() = body2.copy(fontWeight = FontWeight.SemiBold)

    val body2Lite: TextStyle
        /**
         * Derives from body2, so unlike bodyLite it picks up every later edit to body2 except the
         * colour.
         */
        @Composable get() = body2.copy(color = Lux.colors.secondaryContent)

    val body2Link: TextStyle
        @Composable get() = body2.copy(textDecoration = TextDecoration.Underline)

    val control: TextStyle
        @Composable get() = typography.subtitle1.copy(color = Lux.colors.primaryContent)

    val controlMedium: TextStyle
        @Composable get() = control.copy(fontWeight = FontWeight.SemiBold)

    val controlLite: TextStyle
        @Composable get() = control.copy(color = Lux.colors.secondaryContent)

    val controlLink: TextStyle
        @Composable get() = control.copy(textDecoration = TextDecoration.Underline)

    val subscript: TextStyle
        @Composable get() = typography.subtitle2.copy(color = Lux.colors.primaryContent)

    val subscriptMedium: TextStyle
        @Composable get() = subscript.copy(fontWeight = FontWeight.SemiBold)

    val subscriptLite: TextStyle
        @Composable get() = subscript.copy(color = Lux.colors.secondaryContent)

    val subscriptLink: TextStyle
        @Composable get() = subscript.copy(textDecoration = TextDecoration.Underline)

    val caption: TextStyle
        @Composable get() = typography.caption.copy(color = Lux.colors.primaryContent)

    val captionMedium: TextStyle
        @Composable get() = caption.copy(fontWeight = FontWeight.SemiBold)

    val captionLite: TextStyle
        @Composable get() = caption.copy(color = Lux.colors.secondaryContent)

    val captionLink: TextStyle
        /**
         * Builds on captionLite, not caption, so this link keeps the secondary colour while the
         * other Link styles keep the primary one.
         */
        @Composable get() = captionLite.copy(textDecoration = TextDecoration.Underline)

    /**
     * Built on the overline slot. This group has Medium and Lite variants but no Link.
     */
    val tag: TextStyle
        @Composable get() = typography.overline.copy(color = Lux.colors.primaryContent)

    val tagMedium: TextStyle
        @Composable get() = tag.copy(fontWeight = FontWeight.SemiBold)

    val tagLite: TextStyle
        @Composable get() = tag.copy(color = Lux.colors.secondaryContent)
}
