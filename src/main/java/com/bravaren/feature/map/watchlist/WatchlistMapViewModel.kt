/*
 * Shows a map of the watchlist offers passed in through the navigation parameter. The init block
 * publishes one MapSearchUiModel whose bounds, markers and selected flows are filled in
 * afterwards: bounds first, then one marker per offer that has a location. Selection always goes
 * through onSelect, which updates every marker's look, records the chosen one as viewed and then
 * emits it to selected. A collector on markers re-applies the current selection whenever the
 * marker list is replaced. The back action and the list button both send a switch-to-list event
 * and navigate back.
 */
package com.bravaren.feature.map.watchlist

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.sendMapCarouselItemView
import com.bravaren.android.jupiter.analytics.sendSelectContent
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.core.components.loyalty.toTagUiModel
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.isExceedingCapacity
import com.bravaren.core.domain.model.offer.isSoldOut
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import com.bravaren.core.ui.utils.observeDepartureAirportChange
import com.bravaren.feature.map.helper.ViewedOffers
import com.bravaren.feature.map.search.MapSearchUiModel
import com.bravaren.feature.map.search.MarkerExceedMaxGuestsCapacityUiModel
import com.bravaren.feature.map.search.MarkerSoldOutUi
import com.bravaren.feature.map.search.MarkerUiList
import com.bravaren.feature.map.search.MarkerUiModel
import com.bravaren.feature.map.utils.MapResources
import com.bravaren.feature.map.utils.boundsFromOffers
import com.bravaren.feature.map.utils.toLocationBounds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

class WatchlistMapViewModel(
    param: NavigationDestination.Watchlist.MapNavModel,
    metadataRepository: MetadataRepository,
    internal val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    private val mapResources: MapResources,
    private val offerTagsRowMapper: OfferTagsRowMapper,
    private val priceBlockMapper: PriceBlockMapper,
    private val tripHelper: TripHelper,
    private val userProfileRepository: UserProfileRepository,
    private val viewedOffers: ViewedOffers
) : ViewModel() {
    /**
     * Observers see null until the init coroutine emits the assembled model.
     */
    private val _stateFlow = MutableStateFlow<MapSearchUiModel?>(null)
    val stateFlow: StateFlow<MapSearchUiModel?> = _stateFlow.asStateFlow()

    /**
     * Assigned only by the region observer and read in toMarker, for the currency, and in onSave,
     * for the region code, so a region must have arrived before markers are built.
     */
    private lateinit var currentRegion: CurrentRegion
    private var departureAirport: Airport? = null
    /**
     * Stays null until the init coroutine has worked out the area to show.
     */
    private val bounds = MutableStateFlow<LatLngBounds?>(null)
    /**
     * Starts as an empty list. The same flow is exposed as both the map markers and the carousel,
     * so both always show the same items.
     */
    private val markers: MutableStateFlow<MarkerUiList> =
        MutableStateFlow(MarkerUiList(listOf(), ::onSelect))
    /**
     * Holds the selected marker, or null when none is selected; only onSelect writes it.
     */
    internal val selected: MutableStateFlow<MarkerUiModel?> = MutableStateFlow(null)
    /**
     * Reported as the search results count when switching to the list view.
     */
    private var maxTotalCount: Int = 0

    init {
        observeCurrentRegionChange(metadataRepository) {
            currentRegion = it
        }
        observeDepartureAirportChange(metadataRepository) {
            departureAirport = it
        }
        // Every new marker list re-applies the current selection by id, so a selected offer stays
        // highlighted after the list is rebuilt.
        launch {
            markers.collectLatest { currentMarkers ->
                updateMarkerSelection(selected.value, currentMarkers)
            }
        }
        // The model is emitted before bounds and markers, so the UI holds the model before its
        // flows receive data.
        launch {
            val wasmButton = UIButton<Unit>(mapResources.searchListButton) { onListView() }
            // Move, zoom and map-click callbacks do nothing here and no chips are
            // offered; carousel positions are reported one-based, so index 0 is sent as 1.
            _stateFlow.emit(
                MapSearchUiModel(
                    onBack = ::onListView,
                    onMove = { _, _ -> },
                    onZoom = { },
                    onMapClick = { },
                    listButton = wasmButton,
                    title = MutableStateFlow(param.title),
                    chips = MutableStateFlow(listOf()),
                    bounds = bounds.asStateFlow(),
                    loading = MutableStateFlow(null),
                    noOffers = MutableStateFlow(null),
                    markers = markers.asStateFlow(),
                    carousel = markers.asStateFlow(),
                    selected = selected.asStateFlow(),
                    reportOfferViewed = { marker, index ->
                        analyticsManager.sendMapCarouselItemView(
                            index = index + 1,
                            itemId = marker.id,
                            itemName = marker.title,
                            itemType = marker.hotelType.toAnalytics(),
                            searchType = null
                        )
                    }
                )
            )

            // Each watchlist item is unwrapped to the offer it contains.
            val offers = param.items.map { it.content }
            // A location given in the parameter takes precedence; otherwise the bounds are derived
            // from the offers themselves.
            val locationBounds = param.location?.toLocationBounds()
                ?: boundsFromOffers(offers)
            bounds.emit(locationBounds)

            // The index is the offer's position in the full list, so dropping location-less offers
            // does not shift the others. For example, with [A without location, B], only B becomes
            // a marker, still with index 1, and analytics reports it as position 2.
            val markerUiModels = offers
                .mapIndexedNotNull(::toMarker)
            markers.emit(
                MarkerUiList(markerUiModels, ::onSelect)
            )
        }
    }

    // Re-applies the current selection to a refreshed list of markers.
    internal fun updateMarkerSelection(
        currentSelected: MarkerUiModel?,
        updatedMarkers: List<MarkerUiModel>
    ) {
        // With no selection or no markers there is nothing to re-apply. If the selected id is
        // missing from the new list, find returns null and onSelect(null) clears the selection.
        if (currentSelected == null || updatedMarkers.isEmpty()) return
        val updated = updatedMarkers.find { it.id == currentSelected.id }
        onSelect(updated)
    }

    /**
     * Matches by equality with the markers in the current list, so the argument must be one of
     * those items to be highlighted. Passing null deselects every marker.
     */
    internal fun onSelect(updated: MarkerUiModel?) {
        launch {
            markers.value.forEach { marker ->
                if (updated != null && marker == updated) {
                    // Only the matched marker is recorded as viewed; the other markers are only
                    // deselected.
                    viewedOffers.markViewed(marker.id)
                    marker.onSelected(true, mapResources)
                } else {
                    marker.onSelected(false, mapResources)
                }
            }
            // Emitted after every marker's look has been updated, so collectors of selected see
            // markers that are already consistent.
            selected.emit(updated)
        }
    }

    /**
     * Returns null when the offer has no property location, because a marker needs a position.
     */
    private fun toMarker(index: Int, offer: Offer): MarkerUiModel? {
        val location = offer.property?.location
        if (location == null) return null
        // The marker card always uses the single-price layout.
        val priceBlock = priceBlockMapper.mapToUiModel(
            data = PriceBlockMapper.Data(
                offerId = offer.id,
                offerType = offer.type,
                type = PriceBlockMapper.Data.Type.Single,
                price = offer.price,
                packageWithPrice = offer.packageWithPrice,
                currency = currentRegion.currency,
                availabilityContext = AvailabilityContext.AVAILABLE,
                isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                isFromOfferPage = false,
                membershipContext = offer.membershipContext,
            )
        )
        // Initial importance and icon assume the marker is not selected and use the offer's
        // current viewed state; onSelected changes them later. The description falls back to
        // offer.description when offerDescription is null or empty.
        return MarkerUiModel(
            id = offer.id,
            title = offer.name ?: "",
            images = offer.images,
            hotelType = offer.type,
            propertySubCategory = offer.propertySubCategory,
            isPromotedOffer = offer.isPromoted,
            description = (offer.offerDescription ?: "").ifEmpty {
                offer.description
            },
            position = LatLng(location.latitude, location.longitude),
            isSaved = tripHelper.isSaved(offer.id),
            isViewed = MutableStateFlow(viewedOffers.isViewed(offer.id)),
            importance = MutableStateFlow(
                MarkerUiModel.calculateImportance(
                    isSelected = false,
                    isViewed = viewedOffers.isViewed(offer.id),
                    type = offer.type
                )
            ),
            onClick = {
                navigateToOfferDetails(index, offer)
            },
            onSave = {
                tripHelper.toggleSave(
                    currentRegion.code,
                    offer.locationShortDescription,
                    TripUpdateItem.fromParams(
                        offer.id,
                        offer.type,
                        startDate = null,
                        endDate = null,
                        occupancies = null,
                        price = offer.price?.priceSingle?.price,
                        value = offer.price?.priceSingle?.value
                    )
                )
            },
            priceBlock = priceBlock,
            selectDates = null,
            soldOut = if (priceBlock == null && offer.context.isSoldOut) {
                // Shown only when no price block could be built and the offer context says it is
                // sold out.
                MarkerSoldOutUi(
                    title = mapResources.soldOutTitle,
                    description = mapResources.soldOutDescription
                )
            } else null,
            exceedMaxGuestsCapacity = if (offer.context.isExceedingCapacity) {
                // Decided independently of the price block, so a marker can show a price and the
                // capacity notice together.
                MarkerExceedMaxGuestsCapacityUiModel(
                    title = mapResources.exceedMaxGuestsCapacityTitle,
                    description = mapResources.exceedMaxGuestsCapacityDescription
                )
            } else null,
            tags = offer.tags?.let { offerTagsRowMapper.mapToUiModel(it) },
            upsellTag = offer.membershipContext?.firstUpsell?.toTagUiModel(
                showTooltip = !userProfileRepository.userProfile.value.isLuxPlusMember()
            ),
            icon = MutableStateFlow(
                mapResources.pickIcon(
                    isSelected = false,
                    isViewed = viewedOffers.isViewed(offer.id),
                    hotelType = offer.type
                )
            )
        )
    }

    /**
     * Analytics positions are one-based, so the offer at index 0 is reported as position 1.
     */
    private fun navigateToOfferDetails(index: Int, offer: Offer) {
        analyticsManager.sendSelectContent(
            carouselType = "map_search",
            itemPosition = index + 1,
            contentId = offer.id,
            type = offer.type.toAnalytics(),
            title = offer.name ?: "",
            holidayTypeValue = null,
            destinationValue = null
        )
        // The offer details model carries only the offer id; its list is empty and its two other
        // arguments are null.
        val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
        val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
            offer.id,
            listOf(),
            null,
            null
        )
        // Any existing nav_model entry is removed first. The model is then written as Moshi JSON,
        // URI-encoded, so the destination receives it as one encoded string.
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                    .toJson(navModel)
            )
        )
        // Navigation happens only after the selection event has been sent and the bundle has been
        // filled.
        luxNavController.navigate(destination)
    }

    /**
     * Serves both the back action and the list button, so each logs a switch to the list view.
     */
    internal fun onListView() {
        analyticsManager.send(
            AnalyticEvent.SEARCH_SWITCH_TO_LIST,
            mapOf(
                AnalyticsParam.SEARCH_RESULTS_COUNT to maxTotalCount,
                AnalyticsParam.SEARCH_TYPE to ListingPageType.Search.toAnalytics(null)
            )
        )
        // Returns to the previous screen rather than opening a new list screen.
        luxNavController.navigateBack()
    }
}
