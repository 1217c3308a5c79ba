/*
 * Defines named raw theme colors, each a Compose Color built from a 0xAARRGGBB long.
 */
package com.bravaren.core.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Silences a naming-rule warning for these vals; the object is internal, so only this module can
 * read it.
 */
@Suppress("ConstPropertyName")
internal object Palette {

    // Colors
    val black100 = Color(0xFF363A45)
    val black90 = Color(0xFF4A4E58)
    val black64 = Color(0xFF7E8188)
    val black48 = Color(0xFF919398)
    val black16 = Color(0xFFDFDFE1)
    val black8 = Color(0xFFEFEFF0)
    val black4 = Color(0xFFF7F7F8)
    val white100 = Color(0xFFFFFFFF)
    val white90 = Color(0xFFEBEBEC)
    val white64 = Color(0xFFB7B8BC)
    val white48 = Color(0xFF86898F)
    val white16 = Color(0xFF767980)
    val white8 = Color(0xFF565A63)
    val fluorescent = Color(0xFF00F1BD)
    val fluorescentLight = Color(0xFFE6FEF9)
    val greenPersian = Color(0xFF01B18B)
    val greenDark = Color(0xFF3BAB53)
    val greenLight = Color(0xFFB7F7C5)
    val bestOf24 = Color(0xFF357D84)

    /**
     * Alpha byte 0x30 makes both masks mostly transparent: white for the dark variant, black for
     * the light one.
     */
    val maskDark = Color(0x30FFFFFF)
    val maskLight = Color(0x30000000)

    /**
     * Black with alpha 0xA3, so whatever lies underneath stays partly visible.
     */
    val indicator = Color(0xA3000000)

    val redDark = Color(0xFFEF4E6B)
    val redLight = Color(0xFFFFB3C0)

    val yellowDark = Color(0xFFE49F4E)
    val yellowLight = Color(0xFFFDF1E3)

    // Offers
    val flashDark = Color(0xFFDFB678)
    val flashLight = Color(0xFFA3875C)

    val ultraLuxDark = Color(0xFF9B9171)
    val ultraLuxLight = Color(0xFFBDBAB1)

    val loyalty = Color(0xFF304DAB)
    val loyaltyDark = Color(0xFF8BC0FF)
}
