/*
 * Records an adult count and a list of child ages, built from Occupancy and serialized by Moshi.
 */
package com.bravaren.core.domain.model.trips

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TripOccupancy(
    val adults: Int,
    val childrenAge: List<Int>
) {
    /**
     * Example: children [5, 8] and infants [1] give childrenAge [5, 8, 1], with children first;
     * fromOccupancies keeps the input order and turns an empty list into an empty list.
     */
    companion object {
        // Children and infants ages are combined into a single list
        fun fromOccupancy(occupancy: Occupancy) =
            TripOccupancy(occupancy.adults, occupancy.children + occupancy.infants)

        fun fromOccupancies(list: List<Occupancy>) =
            list.map { fromOccupancy(it) }
    }
}
