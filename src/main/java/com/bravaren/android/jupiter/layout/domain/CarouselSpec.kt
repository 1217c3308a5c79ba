/*
 * Holds a general carousel element in which only style and cards are required. titleLineLimit
 * defaults to Int.MAX_VALUE, each other nullable property must be passed explicitly, and the
 * element type is fixed as ElementType.Carousel.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.Tag
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselSpec(
    val style: CarouselStyle,
    val cards: List<UiElementSpec>,
    val title: String?,
    val titleLineLimit: Int = Int.MAX_VALUE,
    val subtitle: String?,
    val category: CarouselCategory?,
    val actions: List<UiElementSpec>?,
    val filters: List<CarouselFilter>?,
    val slug: CarouselType?,
    val tags: List<Tag>?,
) : UiElementSpec(
    elementType = ElementType.Carousel
)
