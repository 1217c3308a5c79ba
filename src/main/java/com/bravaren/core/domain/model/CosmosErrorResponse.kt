package com.bravaren.core.domain.model

import com.squareup.moshi.Json

/**
 * An error body with a single typed error under "error". A body without it parses with error null.
 */
data class CosmosErrorResponse(
    @Json(name = "message") val message: String = "",
    @Json(name = "error") val error: CosmosApiTypeError? = null
)
