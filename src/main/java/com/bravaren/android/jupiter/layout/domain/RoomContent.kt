package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

/**
 * Structured room metadata: title, size, description, amenities and policies.
 */
@JsonClass(generateAdapter = true)
data class RoomContent(
    val title: String,
    val sizeSqm: String?,
    val description: String,
    val amenities: List<String>?,
    val policies: String?
)
