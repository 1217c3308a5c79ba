/*
 * Holds a price, with an optional discount and average, for Moshi to read and write.
 */
package com.bravaren.core.domain.model.price

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LuxPlusPrice(
    val price: Double,
    val discount: Double?,
    val average: Double?
)
