/*
 * Gives offer cards their default size and text styles, and a card's width and image height can be
 * overridden per instance.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.bravaren.android.jupiter.layout.domain.CarouselStyle
import com.bravaren.core.ui.theme.LuxStyle

/**
 * As a data class, two instances with the same style and sizes are equal, and copy() can change
 * one size.
 */
data class DefaultOfferCardUiStyle(
    val carouselStyle: CarouselStyle?,
    override val cardWidth: Dp = 285.dp,
    override val imageHeight: Dp = 320.dp,
) : OfferCardUiStyle {

    @Composable
    override fun titleTextStyle(): TextStyle = LuxStyle.bodyMedium

    @Composable
    override fun descriptionTextStyle(): TextStyle = LuxStyle.body2
}
