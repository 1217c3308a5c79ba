/*
 * Error model with optional message; passes "offer_expired" to CosmosApiTypeError.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExpiredOfferTypeError(val message: String?) : CosmosApiTypeError("offer_expired")
