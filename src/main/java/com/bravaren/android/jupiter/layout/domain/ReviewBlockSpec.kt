package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

/**
 * Single review content: id, source, content.
 *
 * Single purpose: define single review structure and data.
 */
@JsonClass(generateAdapter = true)
data class ReviewBlockSpec(
    val id: String,
    val source: String,
    val content: String,
) : UiElementSpec(
    elementType = ElementType.ReviewBlock
)
