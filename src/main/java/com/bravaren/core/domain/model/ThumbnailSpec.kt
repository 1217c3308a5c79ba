/*
 * Holds a thumbnail's width, height and URL, all required fields.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThumbnailSpec(
    val width: Int,
    val height: Int,
    val url: String
)
