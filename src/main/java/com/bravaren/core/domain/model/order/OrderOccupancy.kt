/*
 * Holds adult, child and infant counts for an order, converted with Moshi.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderOccupancy(
    val adults: Int,
    val children: Int,
    val infants: Int
)
