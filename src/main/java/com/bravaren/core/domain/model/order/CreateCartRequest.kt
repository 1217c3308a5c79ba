/*
 * Single required bookingToken value, serialized by its generated Moshi adapter.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateCartRequest(
    val bookingToken: String
)
