/*
 * Turns a watchlist session into navigation. It fetches the listing for the current region, then
 * opens one offer's details, the full listing, a destination search or an error screen, depending
 * on the returned context. Each navigation passes its argument as Moshi JSON, URI-encoded, under
 * the "nav_model" bundle key. A failed fetch shows an error snackbar and pops back. Analytics
 * events, the offer trigger and snackbars are side effects along the way.
 */
package com.bravaren.feature.communication.watchlist

import android.net.Uri
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.model.watchlist.WatchListing
import com.bravaren.core.domain.model.watchlist.WatchlistContext
import com.bravaren.core.domain.model.watchlist.WatchlistDestination
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.communication.CommunicationResources

/**
 * Keeps no state of its own. Each call reads the latest metadata and acts only through the
 * injected collaborators.
 */
class WatchListingHelper(
    private val analyticsManager: AnalyticsManager,
    private val communicationRepository: CommunicationRepository,
    private val communicationResources: CommunicationResources,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val snackbarProvider: SnackbarProvider,
) {

    /**
     * Null while metadata is absent or has no current region.
     */
    private fun getRegion(): CurrentRegion? {
        return metadataRepository.metadata.value?.currentRegion
    }

    suspend fun open(sessionId: String, trigger: String) {
        // With no known region, the empty string is sent as the region code.
        val region: String = getRegion()?.code.orEmpty()

        // A null response is the only failure this method handles.
        val watchlistListingResponse = communicationRepository.watchlistListing(sessionId, region)
        if (watchlistListingResponse == null) {
            // Shows the generic error, then leaves the screen and returns, so none of the branches
            // below run.
            snackbarProvider.show(
                message = communicationResources.genericError,
                config = SnackbarConfig(
                    severity = SnackbarSeverity.Error,
                ),
            )
            luxNavController.navigateBack()
            return
        }

        // Opens offer details directly only when the context is a single offer and exactly one
        // item came back. With zero items or two items, this branch is skipped.
        if (watchlistListingResponse.context.type == WatchlistContext.Type.SingleOffer &&
            watchlistListingResponse.items.count() == 1
        ) {
            val firstOffer =
                watchlistListingResponse.items.first().content
            // Stored before navigating, so the trigger for this offer id is already held when the
            // offer screen opens.
            offerTriggerHolder.set(
                trigger = OfferTrigger.NotificationDestinationAlert,
                offerId = firstOffer.id,
            )
            val offerDetails: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
            val offerDetailsModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(firstOffer.id)
            // The navigation model travels in the destination bundle as URI-encoded JSON
            offerDetails.bundle.remove("nav_model")
            offerDetails.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                        .toJson(offerDetailsModel),
                ),
            )
            luxNavController.navigate(offerDetails)
        }

        // Evaluated whether or not the single-offer branch above ran.
        if (watchlistListingResponse.context.hasMultipleOffers) {
            // Availability values other than Available and Expired lead to no navigation.
            when (watchlistListingResponse.context.availability) {
                WatchlistContext.Availability.Available -> {
                    // Listing is referenced without construction, so its bundle may still hold a
                    // nav_model from an earlier call. That value is removed before the whole
                    // response is written as JSON.
                    val listingDestination: NavigationDestination = NavigationDestination.Watchlist.Listing
                    listingDestination.bundle.remove("nav_model")
                    listingDestination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi.adapter(WatchListing::class.java)
                                .toJson(watchlistListingResponse),
                        ),
                    )
                    luxNavController.navigate(listingDestination)
                    // For email or push triggers, suspends until the listing screen returns a
                    // result, then navigates back once more.
                    if (AnalyticsParam.WatchlistTrigger.isEmailOrPush(trigger)) {
                        luxNavController.waitForResult()
                        luxNavController.navigateBack()
                    }
                }

                // The event's trigger parameter is the fixed value "in_app_message", whatever
                // trigger was passed in.
                WatchlistContext.Availability.Expired -> {
                    analyticsManager.send(
                        AnalyticEvent.OPEN_EXPIRED_DESTINATION_ALERT,
                        mapOf(
                            AnalyticsParam.OPEN_ALERT_TRIGGER to "in_app_message",
                        ),
                    )
                    // If all offers sat in one destination, the user goes to a search for that
                    // destination instead of the error screen. For example, three expired offers
                    // with destinations.count() == 1 lead to the search plus an all-offers-expired
                    // snackbar.
                    if (watchlistListingResponse.context.type == WatchlistContext.Type.MultipleOffersInOneDestination &&
                        watchlistListingResponse.destinations.count() == 1
                    ) {
                        destinationSearch(watchlistListingResponse.destinations.first())
                        snackbarProvider.show(
                            message = communicationResources.watchListingAllOffersExpired,
                            config = SnackbarConfig(
                                severity = SnackbarSeverity.Error,
                            ),
                        )
                        return
                    }

                    // Any other expired case, such as offers spread over two destinations, shows
                    // the error screen with the full response.
                    val errorDestination: NavigationDestination = NavigationDestination.Watchlist.Error
                    errorDestination.bundle.remove("nav_model")
                    errorDestination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi.adapter(WatchListing::class.java)
                                .toJson(watchlistListingResponse),
                        ),
                    )
                    luxNavController.navigate(errorDestination)
                }

                else -> Unit
            }
        }
    }

    /**
     * Opens search results for one destination as if it had been picked from type-ahead, with no
     * dates, default room occupancies and the trending-destination page type.
     */
    fun destinationSearch(destination: WatchlistDestination) {
        val resultListing: NavigationDestination = NavigationDestination.MainScreen.Search.ResultListing
        val resultListingParam = NavigationDestination.MainScreen.Search.ResultListingParam(
            searchTerm = TypeAheadSuggestion(
                id = destination.id,
                name = destination.name,
                searchType = SearchType.Destination,
                format = Format(destination.name, secondaryText = null),
            ),
            startDate = null,
            endDate = null,
            occupancies = Occupancy.defaultRoomOccupancies,
            listingPageType = ListingPageType.TrendingDestination,
        )
        // Cleared before writing, since this destination is also referenced without construction.
        resultListing.bundle.remove("nav_model")
        resultListing.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java)
                    .toJson(resultListingParam),
            ),
        )
        luxNavController.navigate(resultListing)
    }
}
