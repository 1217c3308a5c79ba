/*
 * Maps the JSON strings purchasable and included to constants and offers a check for Purchasable.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json

enum class ProtectionType {
    @Json(name = "purchasable")
    Purchasable,
    @Json(name = "included")
    Included,
    Unknown;

    fun isPurchasable(): Boolean = this == Purchasable
}
