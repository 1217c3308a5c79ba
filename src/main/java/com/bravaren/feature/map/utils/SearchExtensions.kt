/*
 * Derives search flags, a date range and offer-type filters from a result listing's navigation
 * parameters. Each property reads only the search type, the listing page type or the two dates, so
 * values are recomputed on every access and no state is shared. The listing-type flags feed
 * propertySubCategory, while offerTypes and showOfferCount switch on the listing page type
 * directly.
 */
package com.bravaren.feature.map.utils

import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.ui.navigation.NavigationDestination

val NavigationDestination.MainScreen.Search.ResultListingParam.searchDates: CalendarRange
    get() = CalendarRange.fromDates(startDate, endDate)

val NavigationDestination.MainScreen.Search.ResultListingParam.isGeoSearch: Boolean
    get() {
        // A null searchTerm yields a null type, which this list never contains, so the result is
        // false; Destination is in both this list and the one below, so a destination search
        // counts as both geo and destination.
        val geoSearchOptions = listOf(SearchType.Anywhere, SearchType.Destination)
        return geoSearchOptions.contains(searchTerm?.searchType)
    }

val NavigationDestination.MainScreen.Search.ResultListingParam.isDestinationSearch: Boolean
    get() {
        val destinationSearchOptions = listOf(SearchType.Destination, SearchType.Landmark)
        return destinationSearchOptions.contains(searchTerm?.searchType)
    }

val NavigationDestination.MainScreen.Search.ResultListingParam.isPropertySearch: Boolean
    get() = searchTerm?.searchType == SearchType.Hotel

val NavigationDestination.MainScreen.Search.ResultListingParam.isHolidayListing: Boolean
    get() = listingPageType == ListingPageType.HolidayListing

val NavigationDestination.MainScreen.Search.ResultListingParam.isTopListing: Boolean
    get() = listingPageType == ListingPageType.TopListing

val NavigationDestination.MainScreen.Search.ResultListingParam.isUltraLux: Boolean
    get() = listingPageType == ListingPageType.UltraLux


/**
 * Only an ultra-lux listing narrows the subcategory; null, not an empty list, means no filter.
 */
val NavigationDestination.MainScreen.Search.ResultListingParam.propertySubCategory: List<PropertySubCategory>?
    get() = if (isUltraLux) listOf(PropertySubCategory.ULTRA_LUX) else null

/**
 * The three curated listing types get LPC and FLASH as a JSON list, and every other listing type
 * also gets BEDBANK.
 */
val NavigationDestination.MainScreen.Search.ResultListingParam.offerTypes: String
    get() {
        return when (listingPageType) {
            ListingPageType.UltraLux -> {
                HotelType.HotelTypeListJsonAdapter.toJson(listOf(HotelType.LPC, HotelType.FLASH))
            }

            ListingPageType.HolidayListing -> {
                HotelType.HotelTypeListJsonAdapter.toJson(listOf(HotelType.LPC, HotelType.FLASH))
            }

            ListingPageType.TopListing -> {
                HotelType.HotelTypeListJsonAdapter.toJson(listOf(HotelType.LPC, HotelType.FLASH))
            }

            else -> {
                HotelType.HotelTypeListJsonAdapter.toJson(listOf(HotelType.LPC, HotelType.FLASH, HotelType.BEDBANK))
            }
        }
    }

/**
 * The curated listing types never show a count; otherwise it shows unless the search is for a
 * single hotel, so a null searchTerm shows it.
 */
val NavigationDestination.MainScreen.Search.ResultListingParam.showOfferCount: Boolean
    get() {
        return when (listingPageType) {
            ListingPageType.UltraLux -> false
            ListingPageType.HolidayListing -> false
            ListingPageType.TopListing -> false
            else ->  searchTerm?.searchType != SearchType.Hotel
        }
    }

// Function forms of the properties above, for callers that use the getter names.

@JvmName("searchDatesOf")
fun getSearchDates(params: NavigationDestination.MainScreen.Search.ResultListingParam): CalendarRange =
    params.searchDates

/**
 * Each function needs its own JVM name because a property getter compiles to the same name, for
 * example searchDates to getSearchDates, and the signatures would clash.
 */
@JvmName("searchDatesOfReceiver")
fun NavigationDestination.MainScreen.Search.ResultListingParam.getSearchDates(): CalendarRange = searchDates

@JvmName("propertySubCategoryOf")
fun NavigationDestination.MainScreen.Search.ResultListingParam.getPropertySubCategory(): List<PropertySubCategory>? =
    propertySubCategory

@JvmName("offerTypesOf")
fun getOfferTypes(params: NavigationDestination.MainScreen.Search.ResultListingParam): String = params.offerTypes

@JvmName("showOfferCountOf")
fun getShowOfferCount(params: NavigationDestination.MainScreen.Search.ResultListingParam): Boolean =
    params.showOfferCount
