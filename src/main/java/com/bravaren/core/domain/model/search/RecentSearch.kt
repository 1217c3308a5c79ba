/*
 * Stores a past search so repeated searches can be matched. Equality ignores searchDate, which
 * defaults to the moment of construction, and compares the suggestion by id along with the dates
 * and occupancy.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class RecentSearch(
    val linkedSuggestion: TypeAheadSuggestion,
    val checkIn: Date?,
    val checkOut: Date?,
    val searchOccupancy: List<Occupancy>,
    val searchDate: Date = Date()
) {

    /**
     * Joins the suggestion id, the dates' millisecond times and each occupancy's string form with
     * spaces; a null date puts the text null in its slot.
     */
    val key =
        "${linkedSuggestion.id} ${checkIn?.time} ${checkOut?.time} ${searchOccupancy?.joinToString { "$it" }}"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as RecentSearch

        if (linkedSuggestion.id != other.linkedSuggestion.id) return false
        if (checkIn != other.checkIn) return false
        if (checkOut != other.checkOut) return false
        if (searchOccupancy != other.searchOccupancy) return false

        return true
    }

    override fun hashCode(): Int {
        var result = linkedSuggestion.hashCode()
        result = 31 * result + (checkIn?.hashCode() ?: 0)
        result = 31 * result + (checkOut?.hashCode() ?: 0)
        result = 31 * result + searchOccupancy.hashCode()
        return result
    }
}
