/*
 * Error value with a nullable message that passes the type name "unknown" to CosmosApiTypeError.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnknownCosmosTypeError(
val message: String?
) : CosmosApiTypeError("unknown", message)
