/*
 * Holds the rooms summary list that RoomsSummaryResultJsonAdapter reads and writes.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomsSummaryResult(
    val rooms: List<RoomSummary>,
)
