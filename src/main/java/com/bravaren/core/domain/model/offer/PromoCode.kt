/*
 * A promo code id, mapped from the JSON key "id_promo_code", visible only inside its module.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PromoCode(
    @Json(name = "id_promo_code") val id: String
)
