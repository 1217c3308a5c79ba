/*
 * Holds the brands list from an API response; the list itself may be absent, but each entry has a
 * non-null string id.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HotelBrandsApiModel(
    @Json(name = "brands")
    val brands: List<Entry>?
) {
    @JsonClass(generateAdapter = true)
    data class Entry(
        @Json(name = "id")
        val id: String
    )
}
