/*
 * Error typed "invalid_credential" carrying remaining attempts, five when absent.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InvalidCredentialError(
        val remainingAttempts: Int = 5
) : CosmosApiTypeError("invalid_credential")
