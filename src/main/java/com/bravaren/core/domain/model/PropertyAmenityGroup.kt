/*
 * Named group of amenities; the amenity list may be null.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PropertyAmenityGroup(
    val name: String,
    val amenities: List<PropertyAmenity>?,
)
