/*
 * Declares the analytics entry point and the helpers that turn domain values into the strings and
 * offer triggers sent as event parameters. AnalyticsManager takes an AnalyticEvent plus
 * AnalyticsParam values. Each extension function below is a fixed when-table over its enum, with a
 * fallback for cases it doesn't list.
 */
package com.bravaren.android.jupiter.analytics

import android.app.Application
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.repository.AuthenticationDataController.LoginStatus

interface AnalyticsManager {
    fun init(application: Application)

    /**
     * Params default to an empty map and allow null values, so a call can pass just the event.
     */
    fun send(event: AnalyticEvent, params: Map<AnalyticsParam, Any?> = emptyMap())

    fun setUtmTags( medium: String?, source: String?, campaign:String?)

    /**
     * The ID arrives through the callback rather than as a return value.
     */
    fun getInstallationID(onCompleted: (String) -> Unit)

    fun prepareFirebaseIds()
}

/**
 * Unlisted types yield an empty string; for example, TOUR_V2 gives "" here but "tour" from
 * toItemCategory.
 */
fun HotelType.toAnalytics() = when (this) {
    HotelType.FLASH -> "hotel/hotel"
    HotelType.LPC -> "hotel/tacticalAOHotel"
    HotelType.LME -> "hotel/lastMinuteHotel"
    HotelType.BEDBANK -> "hotel/bedbankHotel"
    HotelType.CRUISE -> "cruise"
    HotelType.TOUR -> "tour/tour"
    else -> ""
}

fun HotelType.toContentTypeAnalytics(): String {
    return when (this) {
        HotelType.FLASH, HotelType.BEDBANK, HotelType.LPC, HotelType.LME -> "hotel"
        else -> ""
    }
}

fun HotelType.toItemCategory(): String {
    return when (this) {
        HotelType.FLASH, HotelType.BEDBANK, HotelType.LPC, HotelType.LME -> "hotel"
        HotelType.TOUR, HotelType.TOUR_V2 -> "tour"
        else -> ""
    }
}

fun HotelType.toItemSubCategory(): String {
    return when (this) {
        HotelType.FLASH -> "hotel"
        HotelType.BEDBANK -> "bedbank_hotel"
        HotelType.LPC -> "tactical_ao_hotel"
        HotelType.LME -> "last_minute_hotel"
        HotelType.TOUR, HotelType.TOUR_V2 -> "tour"
        else -> ""
    }
}

/**
 * Returns null, not an empty string, for unlisted search types.
 */
fun SearchType.toAnalytics() = when (this) {
    SearchType.Hotel -> "property_search"
    SearchType.Destination -> "geo_search"
    else -> null
}

fun ListingPageType.toAnalytics(searchType: SearchType?) = when (this) {
    ListingPageType.HolidayListing -> "holiday_type"
    // A null searchType, or one other than Hotel or Destination, makes this null;
    // TrendingDestination reports the same geo_search as a destination search.
    ListingPageType.Search -> searchType?.toAnalytics()
    ListingPageType.UltraLux -> "ultra_lux"
    ListingPageType.TrendingDestination -> "geo_search"
    ListingPageType.TopListing -> "top_hotels"
    else -> null
}

fun ListingPageType.toMapOfferTrigger(): OfferTrigger {
    return when (this) {
        ListingPageType.TopListing -> OfferTrigger.TopHotelOffersListingMap
        ListingPageType.UltraLux -> OfferTrigger.UltraLuxMap
        ListingPageType.Listing, ListingPageType.HolidayListing -> OfferTrigger.FeaturedHotelsListingMap
        else -> OfferTrigger.MapSearch
    }
}

fun LoginStatus.toNextPageAnalytics(): String {
    // Every status other than LoggedIn maps to authentication.
    return if (this == LoginStatus.LoggedIn) {
        "traveller_details"
    } else {
        "authentication"
    }
}
