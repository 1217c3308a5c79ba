/*
 * Moshi-serializable model holding a required id and an optional url.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Flag(
    val id: String,
    val url: String?
)
