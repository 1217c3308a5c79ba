/*
 * Holds the rooms list that RoomsDetailsResponseJsonAdapter reads from and writes to JSON.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomsDetailsResponse(
    val rooms: List<RoomDetails>
)
