/*
 * Carousel element spec tagged ElementType.CarouselPersonalRecommendations; style and category are
 * required, while slug, token and the nested cards list may be null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselPersonalRecommendationsSpec(
    val slug: String?,
    val token: String?,
    val cards: List<UiElementSpec>?,
    val style: CarouselStyle,
    val category: CarouselCategory,
) : UiElementSpec(ElementType.CarouselPersonalRecommendations)
