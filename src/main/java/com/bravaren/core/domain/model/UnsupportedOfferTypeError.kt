/*
 * Unsupported-offer error with a required reason and optional url and metadata; it passes
 * offer_not_supported to its supertype.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnsupportedOfferTypeError(
    val url: String?,
    val reason: UnsupportedOfferReason,
    val metadata: UnsupportedOfferMetaData?,
) : CosmosApiTypeError("offer_not_supported")
