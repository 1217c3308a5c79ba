/*
 * Carousel element spec tagged ElementType.CarouselLazyLoad; when no koinScopeId is given,
 * construction generates a new random UUID string for it.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass
import java.util.UUID

@JsonClass(generateAdapter = true)
data class CarouselLazyLoadSpec(
    val slug: String,
    val category: CarouselCategory?,
    val style: CarouselStyle,
    val token: String?,
    val koinScopeId: String = UUID.randomUUID().toString(),
) : UiElementSpec(ElementType.CarouselLazyLoad)
