/*
 * Drives a map-based offer search: it turns search results into map markers, shows only those
 * inside the current camera bounds, and tracks which marker is selected. Camera moves and chip
 * edits (dates, occupancy, sort/filter) go through newSearchJob, which debounces and then calls
 * searchOffers. searchOffers streams results from the repository into allOffers, then into
 * visibleOffers, and from there into the selection. Search parameters, filters, sort order, search
 * id and page title belong to the parent listener set in onAttach; this class reads and writes
 * them there. onAttach must run before any method that touches searchParams or parent.
 */
package com.bravaren.feature.map.search

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.CameraMoveStartedReason
import com.google.maps.android.compose.CameraPositionState
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.sendMapCarouselItemView
import com.bravaren.android.jupiter.analytics.sendSelectContent
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.toMapOfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.core.components.loyalty.toTagUiModel
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.offer.isExceedingCapacity
import com.bravaren.core.domain.model.offer.isSoldOut
import com.bravaren.core.domain.model.offer.toApiList
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.MapSearchResult
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.domain.model.search.SearchRequestPostBody
import com.bravaren.core.domain.model.search.SearchViewMode
import com.bravaren.core.domain.model.search.SortingOption
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.repository.MapSearchRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.domain.utils.formatCosmosDateTime
import com.bravaren.core.domain.utils.formatDate
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.SearchResources
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import com.bravaren.core.ui.utils.observeDepartureAirportChange
import com.bravaren.core.ui.viewmodel.ChildViewModel
import com.bravaren.feature.map.R
import com.bravaren.feature.map.helper.ViewedOffers
import com.bravaren.feature.map.search.filter.FilterUiModel
import com.bravaren.feature.map.search.filter.SortFilterListener
import com.bravaren.feature.map.search.filter.SortFilterViewModel
import com.bravaren.feature.map.search.filter.toAnalytics
import com.bravaren.feature.map.search.filter.toData
import com.bravaren.feature.map.utils.MapResources
import com.bravaren.feature.map.utils.asString
import com.bravaren.feature.map.utils.getPropertySubCategory
import com.bravaren.feature.map.utils.isDestinationSearch
import com.bravaren.feature.map.utils.isGeoSearch
import com.bravaren.feature.map.utils.isHolidayListing
import com.bravaren.feature.map.utils.isPropertySearch
import com.bravaren.feature.map.utils.isUltraLux
import com.bravaren.feature.map.utils.searchDates
import com.bravaren.feature.map.utils.toLocationBounds
import com.squareup.moshi.Moshi
import java.util.Comparator
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import timber.log.Timber

class MapSearchViewModel(
    metadataRepository: MetadataRepository,
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    internal val mapResources: MapResources,
    private val mapSearchRepository: MapSearchRepository,
    private val moshi: Moshi,
    private val offerTagsRowMapper: OfferTagsRowMapper,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val priceBlockMapper: PriceBlockMapper,
    private val searchResources: SearchResources,
    private val tripHelper: TripHelper,
    private val userProfileRepository: UserProfileRepository,
    private val viewedOffers: ViewedOffers
) : ViewModel(), ChildViewModel<MapSearchListener> {

    /**
     * Holds null until onAttach emits the first UI model, so observers must handle the empty
     * state.
     */
    private val _stateFlow = MutableStateFlow<MapSearchUiModel?>(null)
    val stateFlow: StateFlow<MapSearchUiModel?> = _stateFlow.asStateFlow()

    /**
     * Set only by onAttach; any call that reads searchParams, chips or search ids before that
     * throws.
     */
    private lateinit var parent: MapSearchListener
    /**
     * Filled by the region observer in init; searchOffers and toMarker read its code and currency.
     */
    private lateinit var currentRegion: CurrentRegion
    private var departureAirport: Airport? = null
    /**
     * Holds the pending debounced search. onMove also uses whether it is non-null to decide
     * whether a camera stop should refresh bounds.
     */
    private var job: Job? = null

    internal lateinit var listener: SortFilterListener
    /**
     * Sort option captured at attach time; onListView compares against it to decide whether the
     * current search id can be reused.
     */
    private var listViewSortBy: String? = null
    /**
     * Marker count after the member-only filter from the latest result, reported when switching to
     * list view.
     */
    internal var maxTotalCount = 0

    /**
     * Text shown while a search runs; startNewSearch switches it to the updating text and a
     * bounds-driven search switches it back.
     */
    internal var loadingMessage = mapResources.loadingOffers
    internal val chips = MutableStateFlow<List<SearchChipUiModel>>(emptyList())
    internal val loading = MutableStateFlow<String?>(null)
    internal val noOffers = MutableStateFlow<String?>(null)
    internal val bounds = MutableStateFlow<LatLngBounds?>(null)
    /**
     * allOffers holds every marker from the latest result, and visibleOffers holds the subset
     * inside the current bounds.
     */
    internal val allOffers = MutableStateFlow(MarkerUiList(emptyList(), ::onSelect))
    internal val visibleOffers = MutableStateFlow(MarkerUiList(emptyList(), ::onSelect))
    internal val selected = MutableStateFlow<MarkerUiModel?>(null)

    /**
     * Sent as the map action on the next search analytics event; chip edits overwrite it and every
     * bounds update resets it.
     */
    internal var lastAnalyticsSearchAction = "map_movement"

    init {
        observeCurrentRegionChange(metadataRepository) {
            currentRegion = it
        }

        observeDepartureAirportChange(metadataRepository) {
            departureAirport = it
        }

        // Whenever the visible set changes, the selection moves to the new instance with the same
        // id, or clears if that id is gone. An empty list leaves the selection untouched.
        launch {
            visibleOffers.collectLatest { markers ->
                updateMarkerSelection(selected.value, markers.toList())
            }
        }
    }

    /**
     * Read from the parent on every access, so copies assigned to parent.searchParams are seen
     * right away.
     */
    internal val searchParams get() = parent.searchParams

    override fun onAttach(parent: MapSearchListener) {
        this.parent = parent
        this.listener = SortFilterImpl(parent)
        this.listViewSortBy = parent.activeSortBy

        // The chips start disabled and stay that way until a search result arrives.
        launch {
            chips.emit(fillChipsRow(false))
            noOffers.emit(null)
            _stateFlow.emit(newSearchUiModel())

            // This local shadows the bounds flow, which is why the last step qualifies it with
            // this@MapSearchViewModel.
            var bounds: LatLngBounds? = null

            // A destination search starts the debounced search before it resolves the place
            // rectangle. Whether that search sends placeId or bounds depends on whether bounds
            // have been emitted by the time the 700 ms wait ends.
            if (searchParams.isDestinationSearch) {
                searchParams.searchTerm?.id?.let { placeId ->
                    newSearchJob()
                    bounds = mapSearchRepository.searchPlace(placeId)?.rectangle?.toLocationBounds()
                }
            } else {
                // Other search types start no search here; they show only the focused offer as a
                // single marker, centred on its location.
                parent.focusedOffer?.let { offer ->
                    offer.toMarker(0)?.let {
                        val markers = MarkerUiList(listOf(it), ::onSelect)
                        allOffers.emit(markers)
                        visibleOffers.emit(markers)
                    }
                    offer.property?.location?.let { bounds = it.toLocationBounds() }
                }
            }

            this@MapSearchViewModel.bounds.emit(bounds)
        }
    }

    /**
     * Bundles the callbacks and read-only views of the flows into the screen model. The flows
     * themselves stay mutable only inside this class.
     */
    private fun newSearchUiModel(): MapSearchUiModel {
        return with(searchParams) {
            MapSearchUiModel(
                ::onListView,
                ::onMove,
                ::onZoom,
                ::onMapClick,
                UIButton(mapResources.searchListButton, onClick = { onListView() }),
                parent.pageTitle.asStateFlow(),
                chips.asStateFlow(),
                bounds.asStateFlow(),
                loading.asStateFlow(),
                noOffers.asStateFlow(),
                allOffers.asStateFlow(),
                visibleOffers.asStateFlow(),
                selected.asStateFlow(),
                { marker, index ->
                    analyticsManager.sendMapCarouselItemView(
                        index + 1,
                        marker.id,
                        marker.title,
                        marker.hotelType.toAnalytics(),
                        listingPageType.toAnalytics(searchTerm?.searchType)
                    )
                }
            )
        }
    }

    /**
     * Attaches the sort/filter screen's view model to this class's listener, then navigates there
     * with the scope id as its argument.
     */
    internal fun onSortFilter() {
        val destination: NavigationDestination = NavigationDestination.SearchResultSortFilter
        val scopeId = searchParams.listingPageType.name
        // the sort/filter screen shares one scoped view model per listing page type
        GlobalContext.get()
            .getOrCreateScope<ListingPageType>(scopeId)
            .get<SortFilterViewModel>()
            .onAttach(listener)
        // The destination object's bundle may still hold an earlier argument, so it is cleared
        // before the JSON-encoded, URI-escaped scope id is written.
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
        )
        luxNavController.navigate(destination)
    }

    /**
     * Suspends until the date picker returns. A search restarts only when the picker reports an
     * update and the new range differs from the current dates.
     */
    internal fun onEditDates() {
        launch {
            luxNavController.navigateTo(NavigationDestination.MainScreen.Search.FormDateSelection)
            val result = luxNavController.waitForResult()
            // A malformed result is logged and rethrown, which ends this coroutine.
            val resultArgs = result?.getString("nav_model")?.let { navModel ->
                try {
                    moshi.adapter(NavigationDestination.MainScreen.Search.SelectDatesNavResult::class.java)
                        .fromJson(Uri.decode(navModel))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }
            if (resultArgs?.updated == true) {
                val dates = CalendarRange.fromDates(resultArgs.startDate, resultArgs.endDate)
                if (searchParams.searchDates != dates) {
                    parent.searchParams = searchParams.copy(
                        startDate = resultArgs.startDate,
                        endDate = resultArgs.endDate
                    )
                    lastAnalyticsSearchAction = "date_chip"
                    startNewSearch()
                }
            }
        }
    }

    /**
     * Works like onEditDates but for occupancy: it restarts the search only when the returned
     * occupancies differ from the current ones.
     */
    private fun onEditOccupancy() {
        launch {
            luxNavController.navigateTo(NavigationDestination.MainScreen.Search.FormOccupancySelection)
            val result = luxNavController.waitForResult()
            val resultArgs = result?.getString("nav_model")?.let { navModel ->
                try {
                    moshi.adapter(NavigationDestination.MainScreen.Search.SelectOccupancyNavResult::class.java)
                        .fromJson(Uri.decode(navModel))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }
            if (resultArgs?.updated == true) {
                val occupancies = resultArgs.occupancies
                if (searchParams.occupancies != occupancies) {
                    parent.searchParams = searchParams.copy(occupancies = occupancies)
                    lastAnalyticsSearchAction = "occupancy_chip"
                    startNewSearch()
                }
            }
        }
    }

    /**
     * Gives the parent a fresh search id and runs a search with boundsUpdated false, so the
     * existing markers are cleared while it loads.
     */
    private fun startNewSearch() {
        loadingMessage = mapResources.updatingOffers
        parent.searchId = UUID.randomUUID().toString()
        newSearchJob()
    }

    /**
     * The enabled flag affects only the sort/filter chip; the date and occupancy chips are always
     * built with their defaults.
     */
    internal fun fillChipsRow(enabled: Boolean): List<SearchChipUiModel> {
        val dateChip = SearchChipUiModel(
            searchResources.getAddDatesText(searchParams.searchDates),
            onClick = ::onEditDates
        )

        val occupancyChip = SearchChipUiModel(
            searchResources.getOccupancyText(searchParams.occupancies),
            onClick = ::onEditOccupancy
        )

        val sortFilterChip = SearchChipUiModel(
            searchResources.sortFilterChip,
            enabled,
            R.drawable.ic_sort_filter,
            // number of applied sort/filter options
            parent.activeFilters.size.takeIf { it > 0 }?.toString(),
            ::onSortFilter
        )

        // Holiday listings are checked first, so they show only sort/filter even if the params
        // also match a property search. For example, with 2 active filters on a general search the
        // row is sort/filter (badge "2"), dates, occupancy.
        return if (searchParams.isHolidayListing) {
            listOf(sortFilterChip)
        } else if (searchParams.isPropertySearch) {
            listOf(dateChip, occupancyChip)
        } else {
            listOf(sortFilterChip, dateChip, occupancyChip)
        }
    }

    /**
     * When a move starts, any pending search is cancelled. When it stops, bounds are refreshed
     * only if some job has been assigned. job is never reset to null here, so after the first
     * search or move, every stop triggers a refresh.
     */
    internal fun onMove(isMoving: Boolean, newBounds: LatLngBounds?) {
        if (isMoving) {
            job?.cancel()
            // a non-null job marks that the map has moved since the last search
            if (job == null) {
                job = Job()
            }
        } else {
            if (job != null) {
                onMapBoundsUpdated(newBounds, true)
            }
        }
    }

    /**
     * Only gestures and developer animations refresh bounds; other move reasons are ignored. The
     * projection can be missing, in which case null bounds are passed on.
     */
    internal fun onZoom(cameraPositionState: CameraPositionState) {
        val newBounds = cameraPositionState.projection?.visibleRegion?.latLngBounds
        when (cameraPositionState.cameraMoveStartedReason) {
            CameraMoveStartedReason.GESTURE -> onMapBoundsUpdated(newBounds, true)
            CameraMoveStartedReason.DEVELOPER_ANIMATION -> onMapBoundsUpdated(newBounds, false)
            else -> {}
        }
    }

    /**
     * Bounds are stored before the debounced search runs, so the search sends these bounds instead
     * of a place or property id.
     */
    private fun onMapBoundsUpdated(newBounds: LatLngBounds?, isGesture: Boolean) {
        lastAnalyticsSearchAction = "map_movement"
        bounds.tryEmit(newBounds)
        updateVisibleOffers(newBounds)
        newSearchJob(true)

        // A user gesture on a geo search renames the page to the map area and tells the parent to
        // search by bounds from then on. A programmatic animation changes neither.
        if (isGesture && searchParams.isGeoSearch) {
            parent.pageTitle.tryEmit(mapResources.mapAreaTitle)
            parent.useBoundsForSearch = true
        }
    }

    internal fun onMapClick() {
        onSelect(null)
    }

    /**
     * Debounce: each call cancels the previous one, so only the last call in a burst searches.
     * Calls at 0, 300 and 600 ms give one search at about 1300 ms.
     */
    private fun newSearchJob(boundsUpdated: Boolean = false) {
        job?.cancel()
        job = viewModelScope.launch {
            delay(MAP_DEBOUNCE)
            if (currentCoroutineContext().isActive) {
                searchOffers(boundsUpdated)
            }
        }
    }

    /**
     * Markers with no upsell tag are kept for non-members, because a null type never equals the
     * member-only type.
     */
    internal fun List<MarkerUiModel>.filterMemberOnlyOffers(): List<MarkerUiModel> {
        // remove LP:MO offers if user not member
        return if (userProfileRepository.userProfile.value.isLuxPlusMember()) {
            this
        } else {
            filter { marker ->
                marker.upsellTag?.navModel?.upsell?.type != Upsell.Type.LuxPlusMemberOnly
            }
        }
    }

    /**
     * placeId and propertyId are sent only while no bounds are known; once the camera has reported
     * bounds, the search is by area.
     */
    internal suspend fun searchOffers(boundsUpdated: Boolean) {
        val searchTerm = searchParams.searchTerm
        val params = SearchRequestPostBody(
            region = currentRegion.code,
            flightOrigin = departureAirport?.code,
            brand = "bravaren",
            pagination = Pagination(),
            placeId = when {
                searchParams.isDestinationSearch && bounds.value == null -> searchTerm?.id
                else -> null
            },
            propertyId = when {
                searchParams.isPropertySearch && bounds.value == null -> searchTerm?.id
                else -> null
            },
            roomOccupancies = searchParams.occupancies,
            checkIn = searchParams.startDate,
            checkOut = searchParams.endDate,
            sortBy = parent.activeSortBy,
            filters = parent.activeFilters.toData(),
            bounds = bounds.value?.asString(),
            includePromotedOffers = !searchParams.isUltraLux,
            offerTypes = parent.offerTypes,
            propertySubCategories = searchParams.getPropertySubCategory()?.toApiList(),
            searchOrigin = searchParams.listingPageType.toSearchOrigin(),
            perspective = searchParams.perspective,
            destinationType = searchParams.searchTerm?.searchType,
            searchViewMode = SearchViewMode.Map
        )

        // A bounds-driven search keeps the old markers on screen and takes a new search id. Any
        // other search clears the markers first.
        if (boundsUpdated) {
            loadingMessage = mapResources.loadingOffers
            parent.searchId = UUID.randomUUID().toString()
        } else {
            allOffers.emit(MarkerUiList(emptyList(), ::onSelect))
            visibleOffers.emit(MarkerUiList(emptyList(), ::onSelect))
        }
        // The selection is cleared and the chips are disabled before the request, so stale markers
        // cannot stay selected while results stream in.
        chips.emit(fillChipsRow(false))
        loading.emit(loadingMessage)
        noOffers.emit(null)
        onSelect(null)

        // Each emitted result replaces all markers rather than appending, then recomputes the
        // visible set against the bounds current at that moment.
        mapSearchRepository.searchOffers(parent.searchId, params)
            .collect { result ->
                val markers = result.toMarkers().filterMemberOnlyOffers()
                maxTotalCount = markers.size
                allOffers.emit(MarkerUiList(markers, ::onSelect))
                updateVisibleOffers(bounds.value)
                loading.emit(null)
                chips.emit(fillChipsRow(true))
                val center = bounds.value?.center
                sendMapSearchAnalytics(center?.longitude, center?.latitude, markers.size, lastAnalyticsSearchAction)
            }
    }

    /**
     * Null bounds make every marker visible. The emit runs in a launched coroutine, so callers
     * continue before visibleOffers changes.
     */
    private fun updateVisibleOffers(bounds: LatLngBounds?) {
        launch {
            visibleOffers.emit(
                MarkerUiList(allOffers.value.filter { bounds == null || bounds.contains(it.position) }, ::onSelect)
            )
        }
    }

    /**
     * Matches by id because a new search produces new marker instances. If no visible marker has
     * the id, firstOrNull yields null and the selection clears.
     */
    internal fun updateMarkerSelection(currentSelected: MarkerUiModel?, updatedMarkers: List<MarkerUiModel>) {
        if (currentSelected != null && updatedMarkers.isNotEmpty()) {
            onSelect(updatedMarkers.firstOrNull { it.id == currentSelected.id })
        }
    }

    /**
     * Walks allOffers, not just the visible ones, so off-screen markers are also unselected. The
     * chosen marker is recorded as viewed before its selected state is applied.
     */
    internal fun onSelect(updated: MarkerUiModel?) {
        launch {
            allOffers.value.forEach { model ->
                if (updated != null && model == updated) {
                    viewedOffers.markViewed(model.id)
                    model.onSelected(true, mapResources)
                } else {
                    model.onSelected(false, mapResources)
                }
            }
            selected.emit(updated)
        }
    }

    /**
     * The index is the offer's position in the result, counting offers dropped for lacking a
     * location. With [A without location, B], B gets index 1.
     */
    internal fun MapSearchResult.toMarkers(): List<MarkerUiModel> {
        return offers.mapIndexedNotNull { index, offer ->
            offer.toMarker(index)
        }
    }

    /**
     * Returns null when the offer has no property or no location, since a marker needs a position.
     */
    private fun Offer.toMarker(index: Int): MarkerUiModel? {
        val offer = this
        val property = offer.property ?: return null
        val location = property.location ?: return null
        val id = offer.id
        val priceBlockUiModel = priceBlockMapper.mapToUiModel(
            data = PriceBlockMapper.Data(
                offerId = id,
                offerType = offer.type,
                type = PriceBlockMapper.Data.Type.Single,
                price = offer.price,
                packageWithPrice = offer.packageWithPrice,
                currency = currentRegion.currency,
                availabilityContext = AvailabilityContext.AVAILABLE,
                isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                isFromOfferPage = false,
                membershipContext = offer.membershipContext,
                checkIn = searchParams.searchDates.startDate?.time,
                checkOut = searchParams.searchDates.endDate?.time,
                occupancy = searchParams.occupancies
            )
        )
        return MarkerUiModel(
            id = id,
            title = offer.name.orEmpty(),
            images = offer.images,
            description = offer.offerDescription.orEmpty().ifEmpty { offer.description },
            position = location.let { LatLng(it.latitude, it.longitude) },
            hotelType = offer.type,
            propertySubCategory = offer.propertySubCategory,
            isPromotedOffer = offer.isPromoted,
            isSaved = tripHelper.isSaved(id),
            isViewed = MutableStateFlow(viewedOffers.isViewed(id)),
            importance = MutableStateFlow(
                MarkerUiModel.calculateImportance(
                    false,
                    viewedOffers.isViewed(id),
                    offer.type
                )
            ),
            onClick = {
                navigateToOfferDetails(offer, index, searchParams.occupancies, searchParams.searchDates)
            },
            onSave = {
                tripHelper.toggleSave(
                    currentRegion.code,
                    offer.locationShortDescription,
                    TripUpdateItem.fromParams(
                        offerId = offer.id,
                        type = offer.type,
                        startDate = parent.searchParams.startDate,
                        endDate = parent.searchParams.endDate,
                        occupancies = parent.searchParams.occupancies,
                        price = offer.price?.priceSingle?.price,
                        value = offer.price?.priceSingle?.value
                    )
                )
            },
            priceBlock = priceBlockUiModel,
            selectDates = MarkerSelectDatesUiModel(mapResources.selectDates, ::onEditDates).takeIf {
                // Exactly one of selectDates and soldOut can be set. Both require a missing
                // price block, and they split on whether the offer is sold out.
                priceBlockUiModel == null && !offer.context.isSoldOut
            },
            soldOut = MarkerSoldOutUi(mapResources.soldOutTitle, mapResources.soldOutDescription).takeIf {
                priceBlockUiModel == null && offer.context.isSoldOut
            },
            exceedMaxGuestsCapacity = MarkerExceedMaxGuestsCapacityUiModel(
                mapResources.exceedMaxGuestsCapacityTitle,
                mapResources.exceedMaxGuestsCapacityDescription
            ).takeIf { offer.context.isExceedingCapacity },
            tags = offer.tags?.let { offerTagsRowMapper.mapToUiModel(it) },
            upsellTag = offer.membershipContext?.firstUpsell?.toTagUiModel(
                showTooltip = !userProfileRepository.userProfile.value.isLuxPlusMember()
            ),
            icon = MutableStateFlow(
                mapResources.pickIcon(
                    false,
                    viewedOffers.isViewed(id),
                    offer.type
                )
            )
        )
    }

    /**
     * Missing occupancies fall back to orDefault and missing dates stay null in the nav model. The
     * position is sent to analytics 1-based, so index 0 is reported as 1.
     */
    internal fun navigateToOfferDetails(
        offer: Offer,
        index: Int,
        searchOccupancies: List<Occupancy>? = null,
        searchDates: CalendarRange? = null
    ) {
        val occupancies = searchOccupancies.orDefault()
        val startDate = searchDates?.startDate?.formatCosmosDateTime()
        val endDate = searchDates?.endDate?.formatCosmosDateTime()

        offerTriggerHolder.set(searchParams.listingPageType.toMapOfferTrigger(), offer.id)
        analyticsManager.sendSelectContent(
            "map_search",
            index + 1,
            offer.id,
            offer.type.toAnalytics(),
            offer.name.orEmpty(),
            null,
            null
        )

        val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
        val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
            offer.id,
            occupancies,
            startDate,
            endDate
        )
        // The old argument is removed before the encoded offer nav model is written, as in
        // onSortFilter.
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
     * Cancels any pending debounced search before leaving, so no search runs after the map is
     * closed.
     */
    internal fun onListView() {
        job?.cancel()

        analyticsManager.send(
            AnalyticEvent.SEARCH_SWITCH_TO_LIST, mapOf(
                AnalyticsParam.SEARCH_RESULTS_COUNT to maxTotalCount,
                AnalyticsParam.SEARCH_TYPE to searchParams.listingPageType
                    .toAnalytics(searchParams.searchTerm?.searchType)
            )
        )

        // The map's search id is reused only when searching by bounds and the sort is unchanged
        // since attach; any other case gets a fresh id. Bounds are passed only in the bounds case.
        val searchId = if (parent.useBoundsForSearch) {
            if (parent.activeSortBy == listViewSortBy) {
                parent.searchId
            } else {
                UUID.randomUUID().toString()
            }
        } else {
            UUID.randomUUID().toString()
        }
        parent.onListView(bounds.value.takeIf { parent.useBoundsForSearch }, searchId)
        luxNavController.navigateBack()
    }

    internal fun sendMarkerSelectAnalytics(markerUiModel: MarkerUiModel) {
        analyticsManager.send(
            AnalyticEvent.SEARCH_MAP_PIN_SELECT, mapOf(
                AnalyticsParam.ITEM_ID to markerUiModel.id,
                AnalyticsParam.ITEM_TYPE to markerUiModel.hotelType.toAnalytics(),
                AnalyticsParam.SEARCH_MAP_PIN_VIEWED to markerUiModel.isViewed.value,
                AnalyticsParam.SEARCH_TYPE to searchParams.listingPageType
                    .toAnalytics(searchParams.searchTerm?.searchType)
            )
        )
    }

    /**
     * A zero count sends the empty-map event instead. Children include infants, so occupancies of
     * (2 adults, 1 child) and (1 adult, 1 infant) report 3 adults and 2 children.
     */
    internal fun sendMapSearchAnalytics(longitude: Double?, latitude: Double?, resultCount: Int, action: String) {
        val event =
            if (resultCount == 0) AnalyticEvent.SEARCH_EMPTY_MAP else AnalyticEvent.SEARCH_MAP
        analyticsManager.send(
            event, mapOf(
                AnalyticsParam.SEARCH_CHECK_IN_DATE to searchParams.searchDates.startDate.formatDate(),
                AnalyticsParam.SEARCH_CHECK_OUT_DATE to searchParams.searchDates.endDate.formatDate(),
                AnalyticsParam.SEARCH_FILTERS_AMENITIES to parent.activeFilters.toAnalytics(SearchFilter.Type.Amenities),
                AnalyticsParam.SEARCH_FILTERS_DESTINATION to parent.activeFilters.toAnalytics(SearchFilter.Type.Locations),
                AnalyticsParam.SEARCH_FILTERS_HOLIDAY_TYPE to parent.activeFilters.toAnalytics(SearchFilter.Type.HolidayTypes),
                AnalyticsParam.SEARCH_FILTERS_LUX_PLUS to parent.activeFilters.toAnalytics(SearchFilter.Type.LuxPlusExclusive),
                AnalyticsParam.SEARCH_LATITUDE to latitude,
                AnalyticsParam.SEARCH_LONGITUDE to longitude,
                AnalyticsParam.SEARCH_OCCUPANCY_ADULTS to searchParams.occupancies.sumOf { it.adults },
                AnalyticsParam.SEARCH_OCCUPANCY_CHILDREN to searchParams.occupancies.sumOf { it.children.size + it.infants.size },
                AnalyticsParam.SEARCH_RESULTS_COUNT to resultCount,
                AnalyticsParam.SEARCH_MAP_ACTION to action,
                AnalyticsParam.SEARCH_TYPE to searchParams.listingPageType.toAnalytics(searchParams.searchTerm?.searchType)
            )
        )
    }

    companion object {
        /**
         * Debounce wait in milliseconds for newSearchJob.
         */
        const val MAP_DEBOUNCE: Long = 700

        object Zoom {
            const val MIN = 1.0f
            const val MAX = 18.0f
            const val FOCUSED = 12.0f
        }

        const val ANIMATION_DURATION = 1200
    }

    /**
     * Delegates every property to the parent listener. listener is this same instance, so writes
     * through it end up on the parent.
     */
    private inner class SortFilterImpl(private val parent: MapSearchListener) : SortFilterListener {

        /**
         * The sort option is always stored, but a search restarts only when the filter list
         * changes; a sort-only change waits for the next search.
         */
        override fun onApply(sortingOption: SortingOption?, filters: List<FilterUiModel>) {
            listener.activeSortBy = sortingOption?.value
            if (listener.activeFilters != filters) {
                listener.activeFilters = filters
                startNewSearch()
            }
        }

        override var activeFilters: List<FilterUiModel>
            get() = parent.activeFilters
            set(value) {
                parent.activeFilters = value
            }
        override var activeSortBy: String?
            get() = parent.activeSortBy
            set(value) {
                parent.activeSortBy = value
            }
        override var filterToken: String?
            get() = parent.filterToken
            set(value) {
                parent.filterToken = value
            }
        override var sortingOptions: List<SortingOption>?
            get() = parent.sortingOptions
            set(value) {
                parent.sortingOptions = value
            }
        override val showOfferCount: Boolean
            get() = parent.showOfferCount
    }

    /**
     * Orders markers by their hotel type's position in order. A type not in the list gets index -1
     * and sorts before FLASH.
     */
    internal class HotelTypeComparator : Comparator<MarkerUiModel> {
        companion object {
            private val order = listOf(HotelType.FLASH, HotelType.LME, HotelType.LPC, HotelType.BEDBANK)
        }

        override fun compare(o1: MarkerUiModel, o2: MarkerUiModel): Int {
            return order.indexOf(o1.hotelType).compareTo(order.indexOf(o2.hotelType))
        }
    }
}
