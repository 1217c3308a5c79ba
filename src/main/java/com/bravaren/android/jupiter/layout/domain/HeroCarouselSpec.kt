/*
 * Holds a hero carousel element's required style and card list plus an optional title, with a
 * Moshi adapter generated for it.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeroCarouselSpec(
    val style: String,
    val title: String? = null,
    val cards: List<UiElementSpec>,
) : UiElementSpec(ElementType.HeroCarousel)
