/*
 * Holds one calendar day of an offer, with optional pricing, room identifiers and room counts;
 * only `date` is required.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferCalendarDate(
    val date: Int,
    val context: AvailabilityContext?,
    val price: OfferCalendarPrice?,
    val roomRateId: String?,
    val roomTypeId: String?,
    val availableRoomTypeIds: List<String>?,
    val availableRooms: Int?
) {
    /**
     * Computed once at construction: true only when the list is non-null and has an element;
     * `toJson` does not write it.
     */
    val hasOtherRooms = !availableRoomTypeIds.isNullOrEmpty()
}
