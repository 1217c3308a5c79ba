/*
 * Holds an upcoming order's order and offer ids, hotel type, images, name, check-in and check-out
 * strings with a timezone identifier, guest counts by age group, status and a route to its
 * details.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.RouteSpec
import com.bravaren.core.domain.model.offer.HotelType

data class UpcomingOrderSpec(
    val orderId: String,
    val offerId: String,
    val offerType: HotelType,
    val images: List<ImageSpec>,
    val name: String,
    val checkIn: String,
    val checkOut: String,
    val timezoneIdentifier: String,
    val numberOfAdults: Int,
    val numberOfChildren: Int,
    val numberOfInfants: Int,
    val status: String,
    val orderDetailsRoute: RouteSpec,
)
