/*
 * Describes one bookable room, with its images, amenities and optional size and policies text, for
 * JSON through Moshi.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvailableRoom(
    val id: String,
    val name: String,
    val description: String,
    val size: String?,
    val assets: List<ImageSpec>,
    val amenities: List<PropertyAmenity>,
    val policies: String?,
)
