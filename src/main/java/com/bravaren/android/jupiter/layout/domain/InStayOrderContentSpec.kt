/*
 * Holds one order's stay details for in-stay content. It carries identifiers, hotel type, images,
 * check-in and check-out strings with a timezone identifier, guest counts by age group, status, an
 * order-details route, calendar and weather data, and optional add-on labels.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.RouteSpec
import com.bravaren.core.domain.model.offer.HotelType

data class InStayOrderContentSpec(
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
    val calendarEvent: InStayCalendarEvent,
    val weatherData: InStayWeatherData,
    val addonLabels: List<InStayAddonLabelData>? = null
)
