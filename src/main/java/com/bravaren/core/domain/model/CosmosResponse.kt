/*
 * Wraps a payload of type T with a status, a message and optional pagination; fields missing from
 * JSON take these defaults.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CosmosResponse<T>(
    @Json(name = "result") val result: T? = null,
    @Json(name = "status") val status: Int = 0,
    @Json(name = "message") val message: String? = "",
    @Json(name = "pagination") val pagination: Pagination? = null
)
