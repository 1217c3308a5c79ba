/*
 * Room capacity given as a guest limit, occupant entries for each age group and a list of allowed
 * combinations.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomCapacity(
    val maxNumberOfGuests: Int,
    val adults: RoomOccupants,
    val children: RoomOccupants,
    val infants: RoomOccupants?,
    val combinations: List<OccupantCombination>
) {
    companion object {
        /**
         * A shared value with a guest limit of zero, infants set to null and an empty combination
         * list.
         */
        val Zero = RoomCapacity(
            maxNumberOfGuests = 0,
            adults = RoomOccupants(0, 0),
            children = RoomOccupants(0, 0),
            infants = null,
            combinations = emptyList()
        )
    }
}
