package com.bravaren.android.jupiter.layout.domain

/**
 * The calendar event an in-stay order offers to add to the device calendar: name, start and end,
 * time zone, the property's address and a deep link back to the order.
 */
data class InStayCalendarEvent(
    val eventName: String,
    val startDate: String,
    val endDate: String,
    val timeZoneId: String,
    val location: Location,
    val additionalContent: AdditionalContent,
) {
    data class Location(
        val address: String,
    )

    data class AdditionalContent(
        val deeplinkURL: String,
    )
}
