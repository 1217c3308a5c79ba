/*
 * Models a priced insurance quote with unit and total prices, optional tags and promotion, and its
 * payment summary item; generator raw makes Moshi use the hand-written InsurancePriceJsonAdapter
 * instead of generating one.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.model.order.PaymentSummaryItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true, generator = "raw")
data class InsurancePrice(
    val price: Double,
    val priceUnit: String,
    val totalPrice: Double,
    val tags: List<Tag>?,
    val promotion: Promotion?,
    val item: PaymentSummaryItem.Insurance
) {
    data class Promotion(
        val type: PromotionType,
        val price: Double,
        val totalPrice: Double,
        val savedAmount: Double,
    )

    enum class PromotionType {
        @Json(name = "appDiscount")
        AppDiscount,

        @Json(name = "luxPlus")
        LuxPlus,

        Unknown;

        val isLuxPlus: Boolean
            get() = this == LuxPlus

        fun toAnalytics(): String {
            // These are labels for analytics events; an Unknown promotion reports no_discount.
            return when (this) {
                AppDiscount -> "app_discount"
                LuxPlus -> "LUX+_discount"
                Unknown -> "no_discount"
            }
        }
    }
}
