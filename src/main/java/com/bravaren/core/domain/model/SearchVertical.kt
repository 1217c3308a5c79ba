/*
 * Holds a required title and an optional urlPath string.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchVertical(
    val title: String,
    val urlPath: String?
)
