package com.bravaren.core.domain.model.analytics

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnowplowRemoteContext(
    val schema: String,
    val content: String
)
