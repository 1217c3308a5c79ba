/*
 * Holds a carousel element's slug, title, style and cards, which are all required, plus optional
 * actions, always tagged as ElementType.CarouselRecentlyViewed.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselRecentlyViewedSpec(
    val slug: CarouselType,
    val title: String,
    val style: CarouselStyle,
    val cards: List<CardLazySpec>,
    val actions: List<UiElementSpec>?,
) : UiElementSpec(
    elementType = ElementType.CarouselRecentlyViewed
)
