/*
 * Wraps Android Resources to supply the communication screens with localized error messages,
 * phone-number validation texts and watchlist titles. Each property calls getString on every read
 * rather than caching, so the text follows the current Resources configuration.
 */
package com.bravaren.feature.communication

import android.content.res.Resources
import com.bravaren.core.domain.model.watchlist.WatchlistDestination

class CommunicationResources(private val resources: Resources) {

    val genericError: String
        get() = resources.getString(R.string.generic_error)

    val phoneNumberRequired: String
        get() = resources.getString(R.string.phone_number_required)

    val phoneNumberInvalid: String
        get() = resources.getString(R.string.invalid_phone_number)

    val phoneNumberTermRequired: String
        get() = resources.getString(R.string.phone_number_terms_required)

    val watchListingTitle: String
        get() = resources.getString(R.string.watchlist_listing_title)

    val watchListingAllOffersExpired: String
        get() = resources.getString(R.string.watchlist_all_offers_expired)

    val continueSearchTitle: String
        get() = resources.getString(R.string.watchlist_continue_search_title)

    /**
     * With exactly one destination, its name fills the singular template, so [Lisbon] gives that
     * text with Lisbon inserted. An empty list, or two or more destinations, fall back to the
     * generic plural text.
     */
    fun continueSearchNote(destinations: List<WatchlistDestination>): String {
        return if (destinations.size == 1) {
            resources.getString(R.string.watchlist_continue_search_destination, destinations[0].name)
        } else {
            resources.getString(R.string.watchlist_continue_search_destinations)
        }
    }

}
