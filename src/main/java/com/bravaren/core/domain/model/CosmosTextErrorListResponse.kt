/*
 * Error body with a status and a message, defaulting to 0 and empty, plus a nullable list of error
 * strings.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CosmosTextErrorListResponse(
    @Json(name = "status") val status: Int = 0,
    @Json(name = "message") val message: String = "",
    @Json(name = "errors") val errors: List<String>?
)
