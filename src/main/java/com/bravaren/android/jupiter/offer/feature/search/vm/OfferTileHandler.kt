/*
 * Handles taps and impressions on offer tiles in a search or listing result. A selection opens the
 * offer details screen and then records the same click in three places: the offer trigger holder,
 * AnalyticsManager and Snowplow. An impression goes only to AnalyticsManager and Snowplow. All
 * search data (occupancies, dates, listing page type, search term, trigger) and the page-level
 * Snowplow context come from the Listener, so init must run before any other method.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import android.net.Uri
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.sendListOrCollectionItem
import com.bravaren.android.jupiter.analytics.sendSelectContent
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowEvent
import com.bravaren.core.domain.model.analytics.toDomain
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.isNotAvailable
import com.bravaren.core.domain.model.offer.isSoldOutProperty
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.formatCosmosDateTime
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.map.utils.searchDates
import com.bravaren.feature.map.utils.isPropertySearch

class OfferTileHandler(
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    private val jsonMapper: JsonMapper,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val snowplowRepository: SnowplowRepository
) {
    /**
     * Implemented by the owning screen; both members are read again on every event, so the values
     * in use are always the current ones.
     */
    interface Listener {
        val searchParams: NavigationDestination.MainScreen.Search.ResultListingParam
        fun snowplowPageContext(): SnowplowContext
    }
    /**
     * lateinit: any event handled before init throws UninitializedPropertyAccessException.
     */
    private lateinit var parent: Listener
    fun init(parent: Listener) {
        this.parent = parent
    }

    /**
     * Navigation runs before analytics, so a failure in the analytics calls cannot stop the screen
     * from opening. For a sold-out property the search dates are dropped. The 0-based list index
     * is sent as a 1-based position, e.g. index 0 becomes position 1.
     */
    fun onOfferSelected(index: Int, offer: Offer, context: OfferContext) {
        if (offer.context.isSoldOutProperty) {
            navigateToOfferDetails(offer, parent.searchParams.occupancies, null)
        } else {
            navigateToOfferDetails(offer, parent.searchParams.occupancies, parent.searchParams.searchDates)
        }
        sendItemSelectionAnalytics(index + 1, offer, context)
    }

    fun onOfferViewed(index: Int, offer: Offer, context: OfferContext) {
        sendItemViewedAnalytics(index + 1, offer, context)
    }

    /**
     * Both dates are sent only when searchDates is non-null and the offer is not marked
     * unavailable; otherwise both are null. Occupancies fall back to orDefault() when the search
     * has none.
     */
    private fun navigateToOfferDetails(offer: Offer, searchOccupancies: List<Occupancy>, searchDates: CalendarRange?) {
        val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
        val model = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
            offer.id,
            searchOccupancies.orDefault(),
            searchDates
                ?.takeIf { offer.context.isNotAvailable.not() }
                ?.startDate
                ?.formatCosmosDateTime(),
            searchDates
                ?.takeIf { offer.context.isNotAvailable.not() }
                ?.endDate
                ?.formatCosmosDateTime(),
            null
        )
        // The nav model is passed as URI-encoded JSON in the destination bundle
        destination.bundle.remove("nav_model")
        // Uri.encode escapes the Moshi JSON so it can travel as a plain string argument, and the
        // details screen must decode it.
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                    .toJson(model)
            )
        )
        luxNavController.navigate(destination)
    }

    /**
     * itemPosition is already 1-based here. The impression event carries the same contexts as a
     * click, so the two can be matched by position and list.
     */
    private fun sendItemViewedAnalytics(itemPosition: Int, offer: Offer, context: OfferContext) {
        analyticsManager.sendListOrCollectionItem(
            getAnalyticsListingPageType(),
            itemPosition,
            offer.id,
            offer.type.toAnalytics(),
            offer.name.orEmpty(),
            null,
            getAnalyticsDestinationValue(),
            null
        )

        snowplowRepository.trackEvent(
            SnowplowEvent("iglu:com.luxgroup/product_impression/jsonschema/1-0-2"),
            snowplowContexts(itemPosition, context)
        )
    }

    /**
     * The trigger is stored per offer id before any analytics event is sent. HolidayListing,
     * Listing and FeaturedHotelOffers all map to FeaturedHotelsListing.
     */
    private fun sendItemSelectionAnalytics(itemPosition: Int, offer: Offer, context: OfferContext) {
        when (parent.searchParams.listingPageType) {
            ListingPageType.HolidayListing,
            ListingPageType.Listing,
            ListingPageType.FeaturedHotelOffers -> offerTriggerHolder.set(
                OfferTrigger.FeaturedHotelsListing,
                offerId = offer.id
            )
            ListingPageType.TopListing -> offerTriggerHolder.set(
                OfferTrigger.TopHotelOffersListing,
                offerId = offer.id
            )
            ListingPageType.UltraLux -> offerTriggerHolder.set(
                OfferTrigger.UltraLuxListing,
                offerId = offer.id
            )
            ListingPageType.TrendingDestination -> offerTriggerHolder.set(
                OfferTrigger.DestinationListing(parent.searchParams.searchTerm?.name.orEmpty()),
                offerId = offer.id
            )
            // For Search, an explicit trigger in the params wins over a property search, which
            // wins over a destination listing. With no search term, the destination name becomes
            // an empty string.
            ListingPageType.Search -> {
                when {
                    parent.searchParams.offerTrigger != null -> {
                        offerTriggerHolder.set(parent.searchParams.offerTrigger!!, offerId = offer.id)
                    }
                    parent.searchParams.isPropertySearch -> {
                        offerTriggerHolder.set(OfferTrigger.SearchList, offerId = offer.id)
                    }
                    else -> {
                        offerTriggerHolder.set(OfferTrigger.DestinationListing(parent.searchParams.searchTerm?.name.orEmpty()), offerId = offer.id)
                    }
                }
            }
        }

        analyticsManager.sendSelectContent(
            getAnalyticsListingPageType(),
            itemPosition,
            offer.id,
            offer.type.toAnalytics(),
            offer.name.orEmpty(),
            null,
            getAnalyticsDestinationValue()
        )

        snowplowRepository.trackEvent(
            SnowplowEvent("iglu:com.luxgroup/product_click/jsonschema/1-0-2"),
            snowplowContexts(itemPosition, context)
        )
    }

    /**
     * Order of contexts: the offer's own items, if they parse, then the list-item context, then
     * the page context from the Listener.
     */
    private fun snowplowContexts(itemPosition: Int, context: OfferContext): List<SnowplowContext> {
        val contexts: MutableList<SnowplowContext> = mutableListOf()
        context.items?.toDomain(jsonMapper)?.let { contexts.addAll(it) }
        contexts.add(snowplowListContext(itemPosition, context))
        contexts.add(parent.snowplowPageContext())
        return contexts
    }

    /**
     * listName and listInstance come from the tile's OfferContext, so impressions and clicks in
     * the same list share them.
     */
    private fun snowplowListContext(itemPosition: Int, context: OfferContext): SnowplowContext {
        return SnowplowContext(
            schema = "iglu:com.luxgroup/list_item/jsonschema/1-0-0",
            data = mapOf(
                "listName" to context.listName,
                "listInstance" to context.listInstance,
                "itemPosition" to itemPosition
            )
        )
    }

    /**
     * Only a Destination-type term yields a value, e.g. a term "Bali" of type Destination gives
     * "Bali". Other types or no term give null.
     */
    private fun getAnalyticsDestinationValue(): String? {
        return parent.searchParams.searchTerm?.let {
            if (it.searchType == SearchType.Destination) {
                parent.searchParams.searchTerm?.name
            } else {
                null
            }
        }
    }

    /**
     * Used as an expression with no else branch, so every ListingPageType must map to a string.
     * Search splits on isPropertySearch into "search_list" or "destination_page".
     */
    private fun getAnalyticsListingPageType(): String {
        return when (parent.searchParams.listingPageType) {
            ListingPageType.FeaturedHotelOffers -> "holiday_type_page"
            ListingPageType.HolidayListing -> "holiday_type_page"
            ListingPageType.Listing -> "holiday_type_page"
            ListingPageType.Search -> {
                when {
                    parent.searchParams.isPropertySearch -> "search_list"
                    else -> "destination_page"
                }
            }
            ListingPageType.TopListing -> "top_hotels_page"
            ListingPageType.TrendingDestination -> "destination_page"
            ListingPageType.UltraLux -> "ultra_lux"
        }
    }
}
