/*
 * Holds one room's offer data, serialized by a generated Moshi adapter; description and context
 * take their defaults when their JSON keys are absent.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomDetails(
    val id: String,
    val images: List<ImageSpec>,
    val title: String,
    val description: String = "",
    val packageOptions: List<RoomPackage>?,
    val context: AvailabilityContext = AvailabilityContext.UNKNOWN,
    val availableRooms: Int?,
    val propertySubCategory: PropertySubCategory?,
)
