/*
 * Defines a gallery carousel element whose list of image specs may be null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GalleryCarouselBlock(val items: List<ImageSpec>?) :
    UiElementSpec(ElementType.GalleryCarouselBlock)
