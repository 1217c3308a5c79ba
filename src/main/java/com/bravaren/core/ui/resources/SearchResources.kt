/*
 * Supplies localized labels for the search and result-listing screens from Android Resources.
 * Fixed labels are read once at construction. Other methods build text on demand: a page title
 * chosen by listing type, date text through checkInCheckOutDateFormat, and occupancy text through
 * getOccupancyDisplay.
 */
package com.bravaren.core.ui.resources

import android.content.res.Resources
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.utils.checkInCheckOutDateFormat
import com.bravaren.core.ui.R
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.getOccupancyDisplay
import java.util.Date
import java.util.GregorianCalendar

class SearchResources(private val resources: Resources) {
    // region - search screen
    val searchDividerTitle: String = resources.getString(R.string.search_divider_title)
    val searchDividerMore: String = resources.getString(R.string.search_divider_more)
    val quickSearchBlockTitle: String = resources.getString(R.string.search_looking_for_more)

    // endregion

    // region - search result list screen

    val searchMapButton: String = resources.getString(R.string.search_map_button)
    val sortFilterChip: String = resources.getString(R.string.search_sort_filter_chip)

    // endregion

    fun pageTitle(listingParam: NavigationDestination.MainScreen.Search.ResultListingParam): String {
        // Listing and FeaturedHotelOffers share the featured-hotel title. Any other listing type
        // gets an empty string, so the title is blank rather than missing.
        return when (listingParam.listingPageType) {
            ListingPageType.TopListing -> resources.getString(R.string.listing_top_hotel_title)
            ListingPageType.UltraLux -> resources.getString(R.string.listing_ultra_lux_title)
            ListingPageType.Listing -> resources.getString(R.string.listing_featured_hotel_title)
            ListingPageType.FeaturedHotelOffers -> resources.getString(R.string.listing_featured_hotel_title)
            else -> ""
        }
    }

    val anywhereSuggestionName: String = resources.getString(R.string.anywhere_suggestion_name)
    val anywhereSuggestionMainText: String = resources.getString(R.string.anywhere_suggestion_main_text)
    val anywhereSuggestionSecondaryText: String = resources.getString(R.string.anywhere_suggestion_secondary_text)

    /**
     * The place name is inserted as the single argument of the header format string.
     */
    fun nearHeaderFormat(place: String): String = resources.getString(R.string.search_results_near_header_format, place)

    /**
     * Falls back to the "add dates" prompt in two cases: when the range is null, and when the
     * formatter returns null for a range that is present, because the elvis applies to the whole
     * let result.
     */
    fun getAddDatesText(range: CalendarRange?): String {
        return range?.let {
            it.checkInCheckOutDateFormat()
        } ?: resources.getString(R.string.add_dates)
    }

    /**
     * Only the text of the occupancy display is used here, and the rest of the display object is
     * dropped.
     */
    fun getOccupancyText(occupancy: List<Occupancy>): String {
        return getOccupancyDisplay(resources, occupancy).text
    }

    /**
     * Each Date is copied into a GregorianCalendar by its epoch milliseconds, in the device's
     * default time zone. A null result from the formatter is returned unchanged.
     */
    fun getDateRangeChipText(checkIn: Date, checkOut: Date): String? {
        return CalendarRange(
            startDate = GregorianCalendar().apply { timeInMillis = checkIn.time },
            endDate = GregorianCalendar().apply { timeInMillis = checkOut.time }
        ).checkInCheckOutDateFormat()
    }
}
