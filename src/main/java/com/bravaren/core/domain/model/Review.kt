/*
 * Holds three required strings, id, content and source, which Moshi maps from JSON.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Review(
    val id: String,
    val content: String,
    val source: String,
)
