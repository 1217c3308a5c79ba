package com.bravaren.core.domain.model

import com.squareup.moshi.Json

/**
 * An error body with typed errors under "errors". status and message fall back to 0 and an empty
 * string when absent; errors is null when absent.
 */
data class CosmosErrorListResponse(
    @Json(name = "status") val status: Int = 0,
    @Json(name = "message") val message: String = "",
    @Json(name = "errors") val errors: List<CosmosApiTypeError>? = null
)
