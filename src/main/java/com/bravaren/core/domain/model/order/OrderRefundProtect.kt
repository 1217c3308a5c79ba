/*
 * Holds an order's refund-protection product token and its traveller details, mapped to JSON by
 * Moshi.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderRefundProtect(
    val productToken: String,
    val travellersDetails: List<OrderTravellerDetails>
)
