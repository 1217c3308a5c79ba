/*
 * Error body like the list variant, except that errors is a single nullable string rather than a
 * list.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CosmosTextErrorResponse(
    @Json(name = "status") val status: Int = 0,
    @Json(name = "message") val message: String = "",
    @Json(name = "errors") val errors: String?
)
