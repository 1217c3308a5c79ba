/*
 * Describes one amenity with its name, icon name and two boolean flags.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Amenity(
    val name: String,
    val isHighlighted: Boolean,
    val iconName: String,
    val isCapacityItem: Boolean,
)
