/*
 * Short room summary read from JSON by Moshi, with required id and title and optional size and
 * room count.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomBriefInfo(
    val id: String,
    val title: String,
    val size: String?,
    val availableRooms: Int?,
)
