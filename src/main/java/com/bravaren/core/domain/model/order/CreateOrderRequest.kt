/*
 * Holds region, brand, token and an OrderType, with promoCode and cartId allowed to be null.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateOrderRequest(
    val region: String,
    val brand: String,
    val token: String,
    val promoCode: String?,
    val cartId: String?,
    val orderType: OrderType
) {
    /**
     * The JSON values are "standard", "bnbl" and "gift", not the constant names.
     */
    enum class OrderType {
        @Json(name = "standard")
        Standard,

        @Json(name = "bnbl")
        BNBL,

        @Json(name = "gift")
        Gift
    }
}
