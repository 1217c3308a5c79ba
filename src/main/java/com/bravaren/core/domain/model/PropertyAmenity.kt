/*
 * Amenity with a name and its list of values, mapped through Moshi.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PropertyAmenity(
    val name: String,
    val values: List<AmenityValue>,
)
