/*
 * Error tagged "invalid_pan" with a message, a retry flag and a defaulted failure reason.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InvalidPanError(
    val message: String,
    val allowRetry: Boolean,
    failureReason: String = "PAN API Failed",
) : CosmosApiTypeError("invalid_pan", failureReason)
