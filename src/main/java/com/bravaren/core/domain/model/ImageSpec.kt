/*
 * Holds an image id and optional URL, exposing both as Media preview values.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageSpec(
    val id: String,
    val url: String? = null,
) : Media {
    override val previewId get() = id
    override val previewUrl get() = url
}
