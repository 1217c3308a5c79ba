/*
 * Places a search can start from; JSON uses each constant's @Json name, such as
 * destinationListing, instead of its Kotlin name.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.Json

enum class SearchOrigin {
    @Json(name = "destinationListing")
    DestinationTypeListing,

    @Json(name = "featuredHotelOffers")
    FeaturedHotelOffers,

    @Json(name = "topHotelsListing")
    TopHotelListing,

    @Json(name = "holidayTypeListing")
    HolidayTypeListing,

    @Json(name = "ultraLuxListing")
    UltraLuxListing,

    @Json(name = "search")
    Search,
}
