/*
 * Holds the fields for a BNBL order request; @JsonClass makes Moshi generate its JSON adapter.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateBNBLOrderRequest(val region: String, val brand: String, val token: String, val numberOfPackages: Int, val promoCode: String?, val orderType: CreateOrderRequest.OrderType)
