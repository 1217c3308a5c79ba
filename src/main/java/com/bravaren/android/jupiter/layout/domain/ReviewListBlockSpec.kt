package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

/**
 * A list of review blocks.
 */
@JsonClass(generateAdapter = true)
data class ReviewListBlockSpec(
    val title: String,
    val reviews: List<UiElementSpec>? = null // list of review blocks
) : UiElementSpec(
    elementType = ElementType.ReviewListBlock
)
