/*
 * Backs the recently viewed listing screen: it loads recently viewed offers for the current region
 * and departure airport, adds the dates and occupancy saved for each offer, and exposes the result
 * as a loading, success or error state. Screen callbacks send list and selection analytics, record
 * offer or reviews triggers, and navigate to offer details, reviews or the membership modal. Each
 * navigation serializes a model with the controller's Moshi instance, URI-encodes the JSON and
 * stores it under the bundle key nav_model before calling navigate.
 */
package com.bravaren.android.jupiter.offer.feature.listing

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.sendListOrCollectionItem
import com.bravaren.android.jupiter.analytics.sendSelectContent
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.domain.ReviewsTrigger
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.loyalty.LuxPlusInfoNavModel
import com.bravaren.core.components.loyalty.toInfoNavModel
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.utils.recentSearchDateFormat
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.offer.ListingOffer
import com.bravaren.core.domain.model.offer.ListingOfferData
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.formatCosmosDate
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionAndDepartureAirportChange
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * metadataRepository and userProfileRepository are used only during construction, while
 * recentOffersRepository and recentlyRepository are both read by offer id for saved dates and
 * occupancy.
 */
class RecentlyViewedListingViewModel(
    metadataRepository: MetadataRepository,
    userProfileRepository: UserProfileRepository,
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    private val offerRepository: OfferRepository,
    private val offerResources: OfferResources,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val recentOffersRepository: RecentOffersRepository,
    private val recentlyRepository: RecentOffersRepository,
    private val reviewsTriggerHolder: ReviewsTriggerHolder,
) : ViewModel() {

    val userProfile: StateFlow<User?> = userProfileRepository.userProfile

    /**
     * Starts as loading so the screen has a state before the first fetch completes; only loadData
     * writes it.
     */
    private val _listingOffers = MutableStateFlow<Resource<List<ListingOffer>, CosmosError>>(
        Resource.loading()
    )
    val offers = _listingOffers.asStateFlow()

    init {
        // Each region or departure-airport change reported by the helper starts a fresh load with
        // the new values.
        observeCurrentRegionAndDepartureAirportChange(metadataRepository) { currentRegion, airport ->
            loadData(currentRegion, airport)
        }
    }

    /**
     * Marks the state loading, fetches recently viewed offers for the region code and optional
     * airport code, then publishes either a list of tiles or an error with no payload.
     */
    private fun loadData(currentRegion: CurrentRegion, airport: Airport?) {
        viewModelScope.launch {
            // Reset to loading so a reload after a region change does not keep showing the
            // previous region's tiles while fetching.
            _listingOffers.value = Resource.loading()
            val result = offerRepository.getRecentlyViewedOffers(
                regionCode = currentRegion.code,
                flightOrigin = airport?.code
            )
            // Any status other than SUCCESS yields Resource.error(null); if a successful result
            // carries null data, the success value is null rather than an empty list.
            val newState: Resource<List<ListingOffer>, CosmosError> = if (result.status == ResourceStatus.SUCCESS) {
                Resource.success(result.data?.map { offer ->
                    val offerData = recentlyRepository.getById(offer.id)
                    val checkIn = offerData?.checkIn?.let {
                        com.bravaren.core.domain.utils.getCalendar(
                            date = it
                        )
                    }
                    val checkOut = offerData?.checkOut?.let {
                        com.bravaren.core.domain.utils.getCalendar(
                            date = it
                        )
                    }

                    // The date and occupancy text appears only when both dates were saved; with
                    // only check-in or neither, the tile gets null text even if an occupancy was
                    // stored.
                    val isValidate = checkIn != null && checkOut != null
                    // Formatted for every offer but only used when isValidate holds; the combined
                    // string is trimmed, so an empty part leaves no stray leading or trailing
                    // space.
                    val dates =
                        CalendarRange(
                            checkIn, checkOut
                        ).recentSearchDateFormat()
                    // Without saved data the default room occupancy is displayed.
                    val occupancy = offerResources.getOccupancyDisplay(
                        offerData?.occupancy ?: Occupancy.defaultRoomOccupancies
                    )
                    // The analytics holiday and destination types are null for every tile in this
                    // list.
                    ListingOfferData(
                        offer = offer,
                        currentRegion = currentRegion,
                        recentDatesOccupancyText = if (isValidate) "$dates $occupancy".trim() else null,
                        analyticsHolidayType = null,
                        analyticsDestinationType = null
                    )
                })
            } else {
                Resource.error(null)
            }
            // Published in one assignment after all tiles are built, so observers never see a
            // partly mapped list.
            _listingOffers.value = newState
        }
    }

    fun onBackClicked() {
        luxNavController.navigateBack()
    }

    /**
     * Converts the zero-based list index to a one-based position, so the first tile, index 0, is
     * reported as position 1; a missing name is sent as an empty string.
     */
    fun onOfferViewed(index: Int, offer: Offer) {
        analyticsManager.sendListOrCollectionItem(
            carouselType = "recently_viewed_listing_page",
            itemPosition = index + 1,
            contentId = offer.id,
            type = offer.type.toAnalytics(),
            title = offer.name.orEmpty(),
            holidayTypeValue = null,
            destinationValue = null,
            carouselIndex = null,
        )
    }

    /**
     * Records the offer trigger, sends the select event, then opens offer details seeded with any
     * saved occupancy and dates for this offer.
     */
    fun onOfferSelected(index: Int, offer: Offer) {
        offerTriggerHolder.set(OfferTrigger.RecentlyViewedListing, offer.id)
        analyticsManager.sendSelectContent(
            carouselType = "recently_viewed_listing_page",
            itemPosition = index + 1,
            contentId = offer.id,
            type = offer.type.toAnalytics(),
            title = offer.name.orEmpty(),
            holidayTypeValue = null,
            destinationValue = null,
        )
        // Saved dates are formatted with formatCosmosDate and sent as null when absent; occupancy
        // falls back to the default room occupancies.
        val offerData = recentOffersRepository.getById(offer.id)
        val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
        val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
            offerId = offer.id,
            occupancy = offerData?.occupancy
                ?: Occupancy.defaultRoomOccupancies,
            checkIn = offerData?.checkIn?.formatCosmosDate(),
            checkOut = offerData?.checkOut?.formatCosmosDate()
        )
        // The nav model travels as URI-encoded JSON in the destination bundle
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                    .toJson(navModel)
            )
        )
        luxNavController.navigate(destination)
    }

    /**
     * The reviews trigger is set before the checks, so it is recorded even when a missing property
     * or rating summary makes the method return without navigating.
     */
    fun onRatingLabelClicked(offer: Offer) {
        reviewsTriggerHolder.set(ReviewsTrigger.RecentlyViewedListing)
        val property = offer.property ?: return
        val ratingSummary = offer.ratingSummary ?: return
        val destination: NavigationDestination = NavigationDestination.OfferReviews.Enter
        val param = NavigationDestination.OfferReviews.Param(
            propertyId = property.id,
            hotelType = offer.type,
            title = offer.name.orEmpty(),
            rating = ratingSummary.rating,
            ratingLabel = ratingSummary.ratingLabel,
            ratingCount = ratingSummary.total,
            ratingSource = ratingSummary.source
        )
        // Any earlier nav_model is removed before the new JSON is stored, so the key holds only
        // this call's parameters.
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.OfferReviews.Param::class.java)
                    .toJson(param)
            )
        )
        luxNavController.navigate(destination)
    }

    fun onInclusionModalClicked(offer: Offer) {
        // Reports that the inclusions modal was opened from a listing tile, keyed by offer type
        // and id; no navigation happens here.
        analyticsManager.send(
            AnalyticEvent.VIEW_INCLUSIONS_MODAL, mapOf(
                AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
                AnalyticsParam.ITEM_ID to offer.id,
                AnalyticsParam.VIEW_INCLUSIONS_TRIGGER to "listing_page_tile"
            )
        )
    }

    /**
     * Builds the membership info model from the upsell and any saved dates and occupancy for the
     * offer, then opens the membership modal inside a coroutine.
     */
    fun onClickLuxPlusTag(upsell: Upsell, offer: Offer) {
        launch {
            val offerData = recentlyRepository.getById(offer.id)
            val destination: NavigationDestination = NavigationDestination.JoinLuxPlusModal
            // The view-offer action is hidden only for the LuxPlusMemberOnly upsell type, and
            // toInfoNavModel may return null.
            val navModel = upsell.toInfoNavModel(
                offerId = offer.id,
                offerType = offer.type,
                checkIn = offerData?.checkIn,
                checkOut = offerData?.checkOut,
                occupancy = offerData?.occupancy.orDefault(),
                showViewOffer = upsell.type != Upsell.Type.LuxPlusMemberOnly,
            )
            // When toInfoNavModel returns null the removed key is not restored, so the modal opens
            // with no nav_model rather than a previous one.
            destination.bundle.remove("nav_model")
            if (navModel != null) {
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(
                        luxNavController.moshi
                            .adapter(LuxPlusInfoNavModel::class.java)
                            .toJson(navModel)
                    )
                )
            }
            luxNavController.navigate(destination)
        }
    }
}
