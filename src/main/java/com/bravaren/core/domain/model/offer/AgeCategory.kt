/*
 * Holds one RoomOccupants value each for adults, children and infants, read from JSON.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgeCategory(
    val adults: RoomOccupants,
    val children: RoomOccupants,
    val infants: RoomOccupants,
)
