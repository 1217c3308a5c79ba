/*
 * Holds requested rooms, each an adult count and child ages, plus an optional group size, and maps
 * rooms to Occupancy.
 */
package com.bravaren.core.domain.model.travelpreference

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OccupancyPreference(
    @Json(name = "rooms")
    val rooms: List<Room>,
    @Json(name = "groupSize")
    val groupSize: GroupSize?
) {
    companion object {
        /**
         * Has no rooms yet carries a Couple group size, so isEmpty is true for it.
         */
        val empty = OccupancyPreference(
            rooms = emptyList(),
            groupSize = GroupSize.Couple
        )
    }

    @JsonClass(generateAdapter = true)
    data class Room(
        val numberOfAdults: Int,
        val childrenAges: List<Int>
    )

    val isEmpty: Boolean
        get() = rooms.isEmpty()

    fun isSolo(): Boolean {
        // True only for exactly one room with one adult and no children.
        return rooms.size == 1 && rooms[0].numberOfAdults == 1 && rooms[0].childrenAges.isEmpty()
    }

    fun toOccupancies(): List<Occupancy> {
        return rooms.map {
            Occupancy(
                it.numberOfAdults,
                it.childrenAges
            )
        }
    }
}
