/*
 * Order address whose short description is required; Moshi serializes it via AddressJsonAdapter.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Address(
    val shortDescription: String,
    val address: String?,
    val country: String?
)
