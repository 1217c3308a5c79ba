/*
 * Identifies hero content by an id and a category, serialized through a generated Moshi adapter
 * using lowercase enum names.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeroContentId(
    val id: String,
    val category: Category,
) {
    enum class Category {
        @Json(name = "offer")
        Offer,

        @Json(name = "tour")
        Tour,

        Unknown,
    }
}
