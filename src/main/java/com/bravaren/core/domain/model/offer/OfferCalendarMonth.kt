/*
 * Holds one month of offer calendar data: its number, optional pricing and context, its days, and
 * which room types are available.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key `month` maps to `number`, and `dates` must be present and non-null.
 */
@JsonClass(generateAdapter = true)
data class OfferCalendarMonth(
    @Json(name = "month")
    val number: Int,
    val context: AvailabilityContext?,
    val price: OfferCalendarPrice?,
    val dates: List<OfferCalendarDate>,
    val availableRoomTypeIds: List<String>?
) {

    /**
     * True only for a non-null list with at least one room type id.
     */
    val hasOtherRooms = !availableRoomTypeIds.isNullOrEmpty()
}
