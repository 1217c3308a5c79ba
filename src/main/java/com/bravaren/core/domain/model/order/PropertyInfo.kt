/*
 * Holds property details for an order; Moshi builds its JSON adapter from the JsonClass
 * annotation.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.RatingSummary
import com.squareup.moshi.JsonClass

/**
 * Non-null parameters have no defaults here, so their keys are required in JSON; inclusions, tags,
 * ratingSummary and finePrint accept null.
 */
@JsonClass(generateAdapter = true)
open class PropertyInfo(
    val id: String,
    val type: HotelType,
    val location: Address,
    val title: String,
    val images: List<ImageSpec>,
    val duration: Int,
    val numberOfRooms: Int,
    val roomOptions: List<RoomOption>,
    val description: String,
    val inclusions: OrderInclusions?,
    val tags: List<Tag>?,
    val ratingSummary: RatingSummary?,
    val finePrint: String?,
)
