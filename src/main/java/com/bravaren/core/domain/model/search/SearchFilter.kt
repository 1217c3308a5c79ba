/*
 * Describes one search filter whose JSON field names match its properties, with its category given
 * by a nested enum.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchFilter(
    val name: String,
    val displayName: String,
    val type: Type,
    val numberOfEntries: Int
) {
    enum class Type {
        @Json(name = "holidayTypes")
        HolidayTypes,

        @Json(name = "locations")
        Locations,

        @Json(name = "amenities")
        Amenities,

        @Json(name = "luxPlusExclusive")
        LuxPlusExclusive,

        @Json(name = "propertyTypes")
        PropertyTypes,

        @Json(name = "customerRatings")
        CustomerRatings,

        @Json(name = "inclusions")
        Inclusions,

        @Json(name = "popular")
        Popular,

        Unknown
    }
}
