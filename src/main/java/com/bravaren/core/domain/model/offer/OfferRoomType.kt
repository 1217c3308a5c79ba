/*
 * Room type record with a required id and name, plus optional capacity, package ids and
 * available-room count.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferRoomType(
        val id: String,
        val name: String,
        val capacity: RoomCapacity?,
        val packageIds: List<String>?,
        val availableRooms: Int?
)
