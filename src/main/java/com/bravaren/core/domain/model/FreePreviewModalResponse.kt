/*
 * JSON model for a free preview modal: four required texts and a list of tag strings.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FreePreviewModalResponse(
    val title: String,
    val description: String,
    val footer: String,
    val actionTitle: String,
    val tags: List<String>
)
