/*
 * Request payload naming region, brand, room type, an optional package and a gift flag.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BNBLAvailabilityRequestBody(
    val region: String,
    val brand: String,
    val roomTypeId: String,
    val packageId: String?,
    val isGift: Boolean
)
