/*
 * Holds a required amenity list under a group name that may be null.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AmenityGroup(
    val name: String?,
    val values: List<Amenity>,
)
