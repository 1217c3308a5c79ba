/*
 * Maps domain trip values into the flat, JSON-ready shape a trip update carries. fromParams turns
 * a HotelType, Dates and Occupancy objects into strings and TripOccupancy entries; Moshi
 * serializes the resulting data class through its adapter.
 */
package com.bravaren.core.domain.model.trips

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.utils.formatCosmosDate
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class TripUpdateItem(
    val code: String,
    val type: String,
    val startDate: String? = null,
    val endDate: String? = null,
    val occupancies: List<TripOccupancy>? = null,
    val price: Double? = null,
    val value: Double? = null,
    val roomTypeId: String? = null
) {
    companion object {
        /**
         * Only offerId and type are required. Every other argument may be omitted and then stays
         * null in the item, so the item carries only the fields the caller set.
         */
        fun fromParams(
            offerId: String,
            type: HotelType,
            roomTypeId: String? = null,
            startDate: Date? = null,
            endDate: Date? = null,
            occupancies: List<Occupancy>? = null,
            price: Double? = null,
            value: Double? = null
        ): TripUpdateItem {
            val formattedType = type.value
            // A null date stays null instead of being formatted.
            val formattedStartDate = startDate?.formatCosmosDate()
            val formattedEndDate = endDate?.formatCosmosDate()
            // The conversion runs only for a non-null list. An empty list still goes through
            // TripOccupancy.fromOccupancies.
            val formattedOccupancies = occupancies?.let {
                TripOccupancy.fromOccupancies(it)
            }
            return TripUpdateItem(
                code = offerId,
                type = formattedType,
                startDate = formattedStartDate,
                endDate = formattedEndDate,
                occupancies = formattedOccupancies,
                price = price,
                value = value,
                roomTypeId = roomTypeId
            )
        }
    }
}
