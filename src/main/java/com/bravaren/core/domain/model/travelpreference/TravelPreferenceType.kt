/*
 * Lists travel preference kinds, each paired with a lowercase camel-case string value.
 */
package com.bravaren.core.domain.model.travelpreference

enum class TravelPreferenceType(val value: String) {
    Alerts("alerts"),
    Destinations("destinations"),
    HolidayTypes("holidayTypes"),
    HotelBrands("hotelBrands"),
    Occupancies("occupancies"),
}
