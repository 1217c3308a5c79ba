/*
 * Pair of required identifiers, cartId and offerId, with a generated Moshi adapter.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateCartResponse(
    val cartId: String,
    val offerId: String
)
