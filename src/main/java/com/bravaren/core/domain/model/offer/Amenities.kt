/*
 * Holds an optional flat list of amenities and an optional grouped list.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Amenities(
    val allItems: List<Amenity>?,
    val amenityGroups: List<AmenityGroup>?,
)
