/*
 * Extends PropertyInfo with a schedule and a gift flag, passing its other thirteen constructor
 * parameters straight to the superclass. The JsonClass annotation asks Moshi's code generator for
 * an adapter, which must supply all parameters because none declare defaults.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.RatingSummary
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BNBLPropertyInfo(
    id: String,
    type: HotelType,
    location: Address,
    title: String,
    images: List<ImageSpec>,
    duration: Int,
    numberOfRooms: Int,
    roomOptions: List<RoomOption>,
    description: String,
    inclusions: OrderInclusions?,
    tags: List<Tag>?,
    ratingSummary: RatingSummary?,
    finePrint: String?,
    val schedules: Schedule,
    val isGift: Boolean,
) : PropertyInfo(id, type, location, title, images, duration, numberOfRooms, roomOptions,
    description, inclusions, tags, ratingSummary, finePrint)
