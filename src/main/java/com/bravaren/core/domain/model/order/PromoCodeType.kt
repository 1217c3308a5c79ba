/*
 * Kinds of promo code; toAnalytics returns the same names as the @Json mappings and returns null
 * for Unknown.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json

enum class PromoCodeType {
    @Json(name = "regular_promo")
    Regular,
    @Json(name = "referral_code")
    Referral,
    Unknown;

    fun toAnalytics() : String? {
        return when (this) {
            Regular -> "regular_promo"
            Referral -> "referral_code"
            else -> null
        }
    }
}
