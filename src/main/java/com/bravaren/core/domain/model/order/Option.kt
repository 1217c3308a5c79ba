/*
 * Holds one order option read from JSON, where the keys "name" and "roomName" fill tourOptionName
 * and hotelRoomName.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Option(
    val optionId: String,
    @Json(name = "name") val tourOptionName: String?,
    @Json(name = "roomName") val hotelRoomName: String?,
    val offerName: String,
    val numberOfGuests: String?,
    val price: String,
    val discount: String?,
)
