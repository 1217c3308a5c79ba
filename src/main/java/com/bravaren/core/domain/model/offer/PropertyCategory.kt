/*
 * Maps property categories from JSON labels, adds an ultra-lux check for sub-categories, and joins
 * sub-category apiName values with commas, passing null through.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json

enum class PropertyCategory {
    UNKNOWN,

    @Json(name = "Hotels & Resorts")
    HOTELS_AND_RESORTS
}

val PropertySubCategory.isUltraLux: Boolean
    get() = this == PropertySubCategory.ULTRA_LUX

fun List<PropertySubCategory>?.toApiList(): String? =
    this?.joinToString(",", transform = PropertySubCategory::apiName)
