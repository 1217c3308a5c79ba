/*
 * Holds the fields of a payment promo, each nullable so it may be absent. Only value can be
 * reassigned after construction.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentPromo(
    val id: String?,
    val code: String?,
    val discount: Double?,
    var value: Double?,
    val description: String?,
    val codeType: PromoCodeType?,
    val message: String?
)
