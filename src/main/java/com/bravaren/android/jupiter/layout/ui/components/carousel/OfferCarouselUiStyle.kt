/*
 * Contract for carousel-wide spacing and title typography, implemented by the default and compact
 * carousel styles.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

interface OfferCarouselUiStyle {
    val imageTopPadding: Dp
    val itemsSpacing: Dp

    @Composable
    fun provideTitleStyle(): TextStyle
}
