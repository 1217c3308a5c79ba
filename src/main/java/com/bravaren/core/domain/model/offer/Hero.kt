/*
 * Heading content for an offer: titles, a description and an optional cover image.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Hero(
    val title: String,
    val fullTitle: String,
    val coverImage: CoverImage?,
    val description: String
)
