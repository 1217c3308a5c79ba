/*
 * Describes a room with required id, name, images, description and amenity groups, plus three
 * optional strings; capacityDescription is read from the JSON key
 * additionalGuestAmountDescription.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Room(
    val id: String,
    val name: String,
    val images: List<ImageSpec>,
    val description: String,
    val amenityGroups: List<PropertyAmenityGroup>,
    @Json(name = "additionalGuestAmountDescription")
    val capacityDescription: String?,
    val sizeSqm: String?,
    val inclusions: String?
)
