/*
 * Holds an offer's id, name, hotel type and optional room capacity, and flags whether the type is
 * BEDBANK.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferIdType(
    val id: String,
    val name: String,
    val type: HotelType,
    val capacity: RoomCapacity? = null,
) {
    val isBedBank: Boolean = type == HotelType.BEDBANK
}
