/*
 * Describes an occupancies question as nested immutable data: content text plus options, and each
 * option lists its default rooms by adult count and child ages.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonClass

/**
 * Occupancies is fixed in the supertype call, so it is not a constructor property and the adapter
 * never reads or writes a type field.
 */
@JsonClass(generateAdapter = true)
data class OccupanciesQuestion(val content: Content) : TravelPreferenceQuestion(TravelPreferenceType.Occupancies) {
    @JsonClass(generateAdapter = true)
    data class Content(
        val title: String,
        val description: String,
        val subtitle: String,
        val options: List<Option>
    ) {
        @JsonClass(generateAdapter = true)
        data class Option(
            val id: String,
            val name: String,
            val icon: String,
            val defaultRooms: List<Room>
        ) {
            @JsonClass(generateAdapter = true)
            data class Room(
                val numberOfAdults: Int,
                val childrenAges: List<Int>
            )
        }
    }
}
