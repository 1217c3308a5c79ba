/*
 * Sub-categories with the apiName string that toApiList joins.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json

enum class PropertySubCategory(val apiName: String) {
    UNKNOWN(""),

    @Json(name = "Ultra Lux")
    ULTRA_LUX("Ultra Lux")
}
