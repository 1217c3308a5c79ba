/*
 * Holds an id, offer type and sale unit, a list of durations, room capacities, room types and a
 * minimum start and maximum end date.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Availability(
    val id: String,
    val offerType: String,
    val saleUnit: String,
    val durations: List<Int>,
    val roomCapacities: RoomCapacities,
    val roomTypes: List<RoomType>,
    val minimumStartDate: Date,
    val maximumEndDate: Date
)
