/*
 * Holds one promotion's id, hotel type, name, two date ranges, pricing and optional order
 * inclusions; nested PeriodSchedule and Price group the start/end dates and the price figures.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.order.OrderInclusions
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Promotion(
    val id: String,
    val offerType: HotelType,
    val name: String,
    val periodSchedule: PeriodSchedule,
    val travelPeriod: PeriodSchedule,
    val promotionPrice: Price,
    val inclusions: OrderInclusions?,
) {
    data class PeriodSchedule(
        val start: Date,
        val end: Date,
    )

    data class Price(
        val price: Double,
        val value: Double,
        val discount: Double?,
        val minimumStay: Int,
    )
}
