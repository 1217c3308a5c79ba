/*
 * Turns a RouteSpec into a navigation call on LuxNavController by branching on its category and,
 * for some categories, on the slug or its URI path. Most branches build a nav model, serialize it
 * to JSON with moshi and URI-encode it. They then store it under the "nav_model" key of the
 * destination's bundle before calling navigate, so the destination reads its arguments from that
 * one string. External links and two of the search paths skip the bundle and call dedicated
 * navigation helpers instead. The RouteSpec extension at the end only forwards to the
 * LuxNavController one.
 */
package com.bravaren.core.ui.utils

import android.net.Uri
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.RouteSpec
import com.bravaren.core.domain.model.offer.Perspective
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.utils.getCalendar
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination

/**
 * Cases not matched inside a branch do nothing: a "search" route with an unknown path, or an
 * "offer:list" route whose slug is not "ultra-lux", navigates nowhere. A category not listed at
 * all goes to the generic API layout.
 */
fun LuxNavController.perform(route: RouteSpec, title: String? = null) {
    when (route.category) {
        "search" -> {
            // For "search" routes the slug is itself a URI whose query holds dates and
            // occupancies, so it is parsed once and reused by every path below.
            val uri = Uri.parse(route.slug)
            val extractedCheckInDate = uri.extractCheckInDate()
            val extractedCheckOutDate = uri.extractCheckOutDate()
            // Dates are only used as a pair: with a check-in but no check-out, both startDate and
            // endDate stay null in the nav model.
            val checkInCal = if (extractedCheckInDate != null && extractedCheckOutDate != null) {
                CalendarRange(startDate = getCalendar(extractedCheckInDate), endDate = getCalendar(extractedCheckOutDate))
            } else null

            // The path is compared as an exact string, so a slug with a leading slash such as
            // "/search/offers" parses to a path that matches none of these cases.
            when (uri.path) {
                "search/result/top-hotel-offers" -> {
                    // When the query yields no occupancies, the listing opens with the default
                    // room occupancies.
                    val occupancies = uri.extractOccupancies() ?: Occupancy.defaultRoomOccupancies
                    val destination: NavigationDestination = NavigationDestination.MainScreen.Search.TopListing
                    val navModel = NavigationDestination.MainScreen.Search.ResultListingParam(
                        searchTerm = null,
                        startDate = checkInCal?.startDate?.time,
                        endDate = checkInCal?.endDate?.time,
                        occupancies = occupancies,
                        listingPageType = ListingPageType.TopListing
                    )
                    // The nav model is handed to the destination as URI-encoded JSON
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(moshi.adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java).toJson(navModel))
                    )
                    navigate(destination)
                }
                "search/offers" -> {
                    navigateToSearchTabRoot()
                }
                "search/result/recent-viewed" -> {
                    navigateTo(NavigationDestination.RecentlyViewedListing.Enter)
                }
            }
        }
        "offer:list" -> {
            // Only the "ultra-lux" slug is recognized, and its listing always opens with no dates
            // and default occupancies.
            if (route.slug == "ultra-lux") {
                val destination: NavigationDestination = NavigationDestination.MainScreen.Search.UltraLuxListing
                val navModel = NavigationDestination.MainScreen.Search.ResultListingParam(
                    searchTerm = null,
                    startDate = null,
                    endDate = null,
                    occupancies = Occupancy.defaultRoomOccupancies,
                    listingPageType = ListingPageType.UltraLux
                )
                destination.bundle.remove("nav_model")
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(moshi.adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java).toJson(navModel))
                )
                navigate(destination)
            }
        }
        "listing" -> {
            // Plain listings reuse the top-listing destination and differ only in listingPageType:
            // a slug of "featured-hotel-offers/summer" gives FeaturedHotelOffers, while "spa"
            // gives Listing.
            val destination: NavigationDestination = NavigationDestination.MainScreen.Search.TopListing
            val navModel = NavigationDestination.MainScreen.Search.ResultListingParam(
                searchTerm = null,
                startDate = null,
                endDate = null,
                occupancies = Occupancy.defaultRoomOccupancies,
                listingPageType = if (route.slug.startsWith("featured-hotel-offers")) {
                    ListingPageType.FeaturedHotelOffers
                } else {
                    ListingPageType.Listing
                },
            )
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(moshi.adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java).toJson(navModel))
            )
            navigate(destination)
        }
        "offers:holiday-type:list" -> {
            // A perspective is only built when the slug has exactly two segments
            val first = route.slug.split("/")
            // "beach/123" gives a holiday-type perspective with name "beach" and value "123". A slug
            // of "beach" or "a/b/c" gives a null perspective, and the listing still opens.
            val perspective = if (first.size == 2) {
                Perspective(type = Perspective.PerspectiveType.Holiday, value = first[1], name = first[0])
            } else null
            val destination: NavigationDestination = NavigationDestination.MainScreen.Search.HolidayListing
            val navModel = NavigationDestination.MainScreen.Search.ResultListingParam(
                searchTerm = null,
                startDate = null,
                endDate = null,
                occupancies = Occupancy.defaultRoomOccupancies,
                perspective = perspective,
                listingPageType = ListingPageType.HolidayListing
            )
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(moshi.adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java).toJson(navModel))
            )
            navigate(destination)
        }
        "weblink:external" -> {
            // The slug is handed over unparsed as the URL to open outside the app.
            navigateToBrowser(route.slug)
        }
        "weblink" -> {
            val destination: NavigationDestination = NavigationDestination.WebLink.Enter
            // The caller's title becomes the web page's title.
            val navModel = NavigationDestination.WebLink.EnterNavModel(
                url = Uri.parse(route.slug).toString(),
                title = title,
            )
            // The url stored here is the slug after a round trip through Uri.parse and toString.
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(moshi.adapter(NavigationDestination.WebLink.EnterNavModel::class.java).toJson(navModel))
            )
            navigate(destination)
        }
        "offer:detail" -> {
                val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
                // fromTarget can return null for a slug it cannot read; the destination is then
                // opened with no "nav_model" entry, because the removal below runs whether or not
                // a model is put back.
                val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel.fromTarget(route.slug)
                destination.bundle.remove("nav_model")
                if (navModel != null) {
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(moshi.adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java).toJson(navModel))
                    )
                }
                navigate(destination)
        }
        else -> {
            // Any other category goes to the generic API layout with the raw slug as a JSON
            // string: a slug of home becomes "home" in JSON and %22home%22 after Uri.encode.
            val destination: NavigationDestination = NavigationDestination.ApiLayout
            val slug = route.slug
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(moshi.adapter(String::class.java).toJson(slug))
            )
            navigate(destination)
        }
    }
}

@Deprecated("Use perform extension function on NavController instead", ReplaceWith("RouteSpec.perform(luxNavController, title)"))
fun RouteSpec.perform(luxNavController: LuxNavController, title: String? = null) {
    // Swaps receiver and argument and passes the title through unchanged.
    luxNavController.perform(this, title)
}
