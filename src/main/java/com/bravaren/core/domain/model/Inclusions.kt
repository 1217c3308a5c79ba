/*
 * Groups optional title, tag title, descriptions, highlights and detailed inclusion items, all
 * nullable.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Inclusions(
    val title: String?,
    val luxPlusTagTitle: String?,
    val description: String?,
    val descriptions: List<String>?,
    val highlights: String?,
    val items: List<DetailedInclusion>?
)
