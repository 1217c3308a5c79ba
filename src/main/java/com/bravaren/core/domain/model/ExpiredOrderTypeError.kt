/*
 * Error model with optional message; passes "expired" to CosmosApiTypeError.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExpiredOrderTypeError(val message: String?) : CosmosApiTypeError("expired")
