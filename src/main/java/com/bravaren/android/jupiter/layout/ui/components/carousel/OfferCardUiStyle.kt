/*
 * Contract for the size and text styles of each card, where the text styles can only be read
 * during composition.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

interface OfferCardUiStyle {
    val cardWidth: Dp
    val imageHeight: Dp

    @Composable
    fun titleTextStyle(): TextStyle

    @Composable
    fun descriptionTextStyle(): TextStyle
}
