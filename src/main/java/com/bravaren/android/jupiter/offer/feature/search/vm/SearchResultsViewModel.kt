/*
 * Backs the search results listing: it turns the current search params, region and departure
 * airport into a paged list of results. It also builds the header model and the row of date,
 * occupancy and sort-filter chips, and reports searches and offer interactions to analytics. Every
 * change that affects results goes through startSearchSession, including region or airport,
 * subscriber tier, dates, occupancy, filters, a trending destination or a reset. That method
 * rebuilds the UI model and, once a region is known, replaces the pager with one keyed by a fresh
 * search id. Each paging source reports its first page back to fill titles, sort options and
 * chips, and it publishes a results info that drives analytics and the watch alert only while its
 * search id is still current. Search state lives in commonSearchListener, which is also passed to
 * the map and sort-filter view models, and arguments for other screens go as URI-encoded Moshi
 * JSON under the "nav_model" bundle key.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.ReviewsTrigger
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.bravaren.android.jupiter.analytics.numberOfAdults
import com.bravaren.android.jupiter.analytics.numberOfChildren
import com.bravaren.android.jupiter.analytics.numberOfRooms
import com.bravaren.android.jupiter.analytics.snowplow.SearchContext
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.search.SearchResultUiModel
import com.bravaren.android.jupiter.offer.feature.search.UltraLuxHeaderUiModel
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchAlertViewModel
import com.bravaren.android.jupiter.offer.repository.SearchResultsPagingSource
import com.bravaren.core.components.loyalty.LuxPlusInfoNavModel
import com.bravaren.core.components.loyalty.toInfoNavModel
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.TrendingDestination
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.model.offer.LuxPlusBanner
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.SearchResultItem
import com.bravaren.core.domain.model.offer.SearchResultsInfo
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.SortingOption
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.model.watchlist.WatchlistDestination
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SearchRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.formatDate
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.ProductMenuCarouselUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.Tab
import com.bravaren.core.ui.resources.SearchResources
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionAndDepartureAirportChange
import com.bravaren.feature.map.search.MapSearchViewModel
import com.bravaren.feature.map.search.SearchChipUiModel
import com.bravaren.feature.map.search.filter.FilterUiModel
import com.bravaren.feature.map.search.filter.SortFilterViewModel
import com.bravaren.feature.map.search.filter.toAnalytics as toFilterAnalytics
import com.bravaren.feature.map.search.filter.toData
import com.bravaren.feature.map.utils.asString
import com.bravaren.feature.map.utils.searchDates
import com.bravaren.feature.map.utils.isDestinationSearch
import com.bravaren.feature.map.utils.isHolidayListing
import com.bravaren.feature.map.utils.isPropertySearch
import com.bravaren.feature.map.utils.isTopListing
import com.bravaren.feature.map.utils.isUltraLux
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier
import timber.log.Timber
import java.util.UUID

/**
 * Registers itself with offerTileHandler in init and supplies the listener's searchParams and
 * snowplowPageContext overrides, so the handler can read the current search and page context.
 */
class SearchResultsViewModel(
  initialParams: NavigationDestination.MainScreen.Search.ResultListingParam,
  private val analyticsManager: AnalyticsManager,
  private val localUserDataStorage: LocalUserDataStorage,
  private val luxNavController: LuxNavController,
  private val metadataRepository: MetadataRepository,
  private val moshi: Moshi,
  private val offerTileHandler: OfferTileHandler,
  private val reviewsTriggerHolder: ReviewsTriggerHolder,
  private val searchRepository: SearchRepository,
  internal val searchResources: SearchResources,
  private val sessionDataStorage: SessionDataStorage,
  private val snowplowRepository: SnowplowRepository,
  private val travelPreferenceRepository: TravelPreferenceRepository,
  private val userProfileRepository: UserProfileRepository,
) : ViewModel(), OfferTileHandler.Listener {

  /**
   * Shared search state: params, search id, filters, sort, bounds, focused offer and page title
   * are read and written through this object. The same instance is handed to the map and
   * sort-filter view models through onAttach.
   */
  internal val commonSearchListener = SearchResultsViewModelCommonSearchListener(initialParams, this)
  /**
   * Delegates to commonSearchListener, so the value follows every reassignment of its
   * searchParams.
   */
  override val searchParams: NavigationDestination.MainScreen.Search.ResultListingParam
    get() = commonSearchListener.searchParams

  /**
   * Runs during construction, while currentRegion (declared after it) is still null, so the first
   * header is built with isAustralia false. applySearchParams rebuilds the model once a region
   * arrives.
   */
  private val _uiModel = MutableStateFlow<SearchResultUiModel>(getUpdatedUiModel())
  val uiModel: StateFlow<SearchResultUiModel> = _uiModel.asStateFlow()

  /**
   * Both are replaced for each new session. dataSource tracks the newest source the pager's
   * factory created, including sources created after an invalidation, so startSearchSession can
   * compare its searchId and invalidate it.
   */
  private var pager: Pager<Pagination, SearchResultItem>? = null
  private var dataSource: SearchResultsPagingSource? = null
  /**
   * Latest results info from the current session only, because stale sessions are filtered out in
   * handleSearchResultsInfo. It is null until a first page reports.
   */
  internal var lastSearchResultInfo: SearchResultsInfo? = null
  /**
   * Last region and airport seen by the metadata observer. A session only gets a pager while
   * currentRegion is non-null.
   */
  private var currentRegion: CurrentRegion? = null
  private var airport: Airport? = null
  /**
   * Set once a non-empty filter list is applied and never cleared. From then on getUpdatedUiModel
   * leaves out the Ultra Lux header.
   */
  private var filtersWereAppliedAtLeastOnce = false
  /**
   * Reassigned, not emitted into: it is set to an empty flow while a new pager is prepared and
   * then to the cached pager flow. A reference taken earlier keeps the old session's data.
   */
  var searchResults = flowOf<PagingData<SearchResultItem>>()

  val preferredDestinations = searchRepository.preferredDestinations

  /**
   * Fire-and-forget; the fetched list arrives through preferredDestinations, not as a return
   * value.
   */
  internal fun fetchPreferredDestinations(regionCode: String) {
    launch { searchRepository.getPreferredDestinations(regionCode) }
  }

  /**
   * True for destination searches and for the Anywhere search type. It reads the current params,
   * so it follows trending-destination switches.
   */
  val shouldDisplayTrendingDestinationWhenEmpty
    get() = commonSearchListener.searchParams.isDestinationSearch ||
        commonSearchListener.searchParams.searchTerm?.searchType == SearchType.Anywhere

  /**
   * Rebuilt twice per session: with a disabled sort-filter chip when the pager is reset, and with
   * it enabled once the first page arrives.
   */
  private val _chipsRow = MutableStateFlow<List<SearchChipUiModel>>(emptyList())
  val chipsRow: StateFlow<List<SearchChipUiModel>> = _chipsRow.asStateFlow()

  /**
   * Null hides the carousel. It is set to a value only for top listings with location filters, in
   * updateQuickSearchCarousel.
   */
  private val _quickSearchCarouselUiModel = MutableStateFlow<ProductMenuCarouselUiModel?>(null)
  val quickSearchCarouselUiModel: StateFlow<ProductMenuCarouselUiModel?> =
    _quickSearchCarouselUiModel.asStateFlow()

  /**
   * Action label reported with search events. It starts as the landing value, is overwritten by
   * the date, occupancy and filters chips, and is never reset afterwards.
   */
  private var lastAnalyticsSearchAction: String = "search_landing"
  /**
   * Perspective name from the latest first page, reported as the listing page value. It is null
   * until then, or when the response has no perspective.
   */
  private var listingPageValue: String? = null

  /**
   * One random id for this view model's lifetime, attached to every offer tile context so events
   * from this list share it.
   */
  private val listInstance = UUID.randomUUID().toString()
  /**
   * Ids in first-viewed order; mutableSetOf keeps insertion order, so indexOf gives a stable tile
   * position. Example: viewing A, then B, then A again gives A position 0 and B position 1.
   */
  private val offerIds = mutableSetOf<String>()

  val userProfile = userProfileRepository.userProfile

  /**
   * Built on first use in this ViewModel's Koin scope, for the searched destination. Null when the
   * initial params carry no search term.
   */
  val watchAlertVM: WatchAlertViewModel? by lazy {
    // The scope is keyed by this view model's Koin scope id, and an existing scope is reused.
    // mapClicked uses the same id, and onCleared closes that scope.
    initialParams.searchTerm?.let { searchTerm ->
      val scopeId = getScopeId()
      val koin = GlobalContext.get()
      val scope = koin.getScopeOrNull(scopeId)
        ?: koin.createScope(scopeId, TypeQualifier(String::class))
      scope.get<WatchAlertViewModel>(WatchAlertViewModel::class, null) {
        parametersOf(WatchlistDestination(id = searchTerm.id, name = searchTerm.name))
      }
    }
  }

  /**
   * Computed once from the initial params, so later changes such as switching to a trending
   * destination do not change it. Example: a Search listing whose term is a property maps to
   * Property; any other Search maps to Destination.
   */
  private val searchListingType = when (searchParams.listingPageType) {
    ListingPageType.TopListing -> SearchContext.TopHotels
    ListingPageType.UltraLux -> SearchContext.UltraLux
    ListingPageType.HolidayListing -> SearchContext.HolidayType
    ListingPageType.FeaturedHotelOffers -> SearchContext.FeaturedHotelOffers
    ListingPageType.TrendingDestination -> SearchContext.DestinationHero
    ListingPageType.Search -> if (searchParams.isPropertySearch) SearchContext.Property else SearchContext.Destination
    ListingPageType.Listing -> SearchContext.Listing
  }

  init {
    offerTileHandler.init(this)

    // Restarts the session only when the region or airport differs from the stored pair, so
    // repeated emissions of the same values keep the current pager.
    observeCurrentRegionAndDepartureAirportChange(metadataRepository) { currentRegion, airport ->
      if (currentRegion != this.currentRegion || airport != this.airport) {
        this.currentRegion = currentRegion
        this.airport = airport
        startSearchSession()
      }
    }

    // Every distinct subscriber tier, including the first one received, starts a new session.
    // Before a region is known, this only refreshes params and the UI model.
    launch {
      userProfileRepository.subscriberTier
        .distinctUntilChanged { old, new -> old == new }
        .collect {
          startSearchSession()
        }
    }

    // Refetches preferred destinations for the current region when the preferred destination list
    // changes or metadata emits. combine waits until both flows have emitted once, and null
    // metadata is skipped.
    launch {
      travelPreferenceRepository.travelPreferencesFlow
        .distinctUntilChanged { old, new -> old?.destinations == new?.destinations }
        .combine(metadataRepository.metadata.filterNotNull()) { travelPreferences, metadata ->
          travelPreferences to metadata
        }
        .collect { (_, metadata) ->
          metadata.currentRegion?.let { region -> fetchPreferredDestinations(region.code) }
        }
    }

    // Entry analytics are sent once, based on the initial params.
    sendAnalytics(initialParams)
  }

  override fun onCleared() {
    // Closes the Koin scope holding the watch alert and map search view models, if that scope was
    // ever created.
    GlobalContext.get().getScopeOrNull(getScopeId())?.close()
    super.onCleared()
  }

  private fun sendAnalytics(initialParams: NavigationDestination.MainScreen.Search.ResultListingParam) {
    // Only the three carousel listings report a view-all event; the other types map to null and
    // send nothing.
    val analyticsEvent: String? = when (initialParams.listingPageType) {
      ListingPageType.UltraLux -> "ultra_lux_carousel"
      ListingPageType.TopListing -> "top_hotel_offers_carousel"
      ListingPageType.HolidayListing -> "holiday_type_carousel"
      ListingPageType.Search,
      ListingPageType.TrendingDestination,
      ListingPageType.Listing,
      ListingPageType.FeaturedHotelOffers -> null
    }
    if (analyticsEvent != null) {
      analyticsManager.send(
        AnalyticEvent.EXPLORE_VIEW_ALL,
        mapOf(AnalyticsParam.EXPLORE_COMPONENT to analyticsEvent)
      )
    }

    // A screen view is tracked only for Search and UltraLux listings.
    val page = when (initialParams.listingPageType) {
      ListingPageType.Search -> SnowplowContextBuilder.page(SnowplowPage.Type.Search, SnowplowPage.Category.Hotel)
      ListingPageType.UltraLux -> SnowplowContextBuilder.page(SnowplowPage.Type.Vertical, SnowplowPage.Category.UltraLUX)
      else -> null
    }
    if (page != null) {
      snowplowRepository.trackScreen(SnowplowScreen.SearchResults, listOf(page))
    }
  }

  private fun getUpdatedUiModel(): SearchResultUiModel {
    var ultraLuxHeaderUiModel: UltraLuxHeaderUiModel? = null
    // The Ultra Lux header is shown only until filters have been applied. isAustralia comes from
    // the current region and is false while no region is known.
    if (!filtersWereAppliedAtLeastOnce) {
      ultraLuxHeaderUiModel = UltraLuxHeaderUiModel(currentRegion?.isAustralia == true)
    }

    // pageTitle is passed as the emitter object itself, the same one the first-page listener and
    // trending clicks call tryEmit on.
    val title = commonSearchListener.pageTitle

    return SearchResultUiModel(
      title,
      searchResources.getAddDatesText(searchParams.searchDates),
      searchResources.getOccupancyText(searchParams.occupancies),
      UIButton(searchResources.searchMapButton) {
        mapClicked()
      },
      ultraLuxHeaderUiModel,
      BEDBANK_DESC_MAX_LINES,
      searchParams.startDate,
      searchParams.endDate,
      searchParams.occupancies,
      false
    )
  }

  private fun fillChipsRow(
    uiModel: SearchResultUiModel,
    sortFilterIsEnabled: Boolean
  ) {
    // Chip labels come from the model just built, so they reflect the current dates and occupancy.
    val datesChip = SearchChipUiModel(uiModel.searchDates) { datesClicked() }
    val occupancyChip = SearchChipUiModel(uiModel.occupancy) { occupancyClicked() }
    val sortFilterChip = SearchChipUiModel(
      searchResources.sortFilterChip,
      sortFilterIsEnabled,
      R.drawable.ic_sort_filter,
      commonSearchListener.activeFilters.size.takeIf { it > 0 }
        ?.toString()
    ) { sortFilterClicked() }

    // Holiday listings show only sort-filter, and property searches only dates and occupancy. All
    // other listings show all three chips in that order.
    _chipsRow.tryEmit(
      when {
        searchParams.isHolidayListing -> listOf(sortFilterChip)
        searchParams.isPropertySearch -> listOf(datesChip, occupancyChip)
        else -> listOf(sortFilterChip, datesChip, occupancyChip)
      }
    )
  }

  private fun applySearchParams() {
    // Session dates and occupancy are also watched by each paging source set up in setupPager,
    // where later changes invalidate the source.
    sessionDataStorage.dates.value = commonSearchListener.searchParams.searchDates
    sessionDataStorage.occupancy.value = commonSearchListener.searchParams.occupancies
    _uiModel.value = getUpdatedUiModel()
  }

  // Resets the pager collected by the UI, which triggers loading the initial pages;
  // called every time the conditions the data is loaded on change
  internal fun startSearchSession(
    searchId: String = UUID.randomUUID().toString()
  ) {
    // Params are applied even without a region, so the header and session storage update right
    // away.
    applySearchParams()
    commonSearchListener.searchId = searchId
    // No pager is built without a region; the region observer calls this again once one arrives.
    currentRegion?.let { region ->
      if (dataSource?.searchId != searchId) {
        // The old source is invalidated and the results emptied first. The sort-filter chip stays
        // disabled until the new first page enables it again.
        dataSource?.invalidate()
        searchResults = flowOf<PagingData<SearchResultItem>>()
        fillChipsRow(uiModel.value, sortFilterIsEnabled = false)
        Timber.tag("SearchResult").d("[$searchId]Create new pager: $this")
        setupPager(searchId, region, airport)
      }
    }
    // Every listing except a top listing that is not Ultra Lux counts as viewed search results.
    if (!searchParams.isTopListing || searchParams.isUltraLux) {
      localUserDataStorage.didViewSearchResults()
    }
  }

  private fun setupPager(
    searchId: String,
    region: CurrentRegion,
    airport: Airport?
  ) {

    // The factory runs again each time the current source is invalidated. Each reload therefore
    // creates a new source with the same searchId, and that source launches its own two collectors
    // in viewModelScope.
    val newPager = Pager(
      config = PagingConfig(
        pageSize = 10,
        initialLoadSize = 10
      ),
      pagingSourceFactory = {
        createSearchResultsPagingSource(
          searchId = searchId,
          currentRegion = region,
          departureAirport = airport
        ).also { source ->
          dataSource = source
          // The first page's info (result count, destination alert token) drives analytics and
          // the watch alert
          launch {
            // Info is forwarded with this pager's search id, so info from an older session is
            // ignored downstream.
            source.searchResultInfoFlow.filterNotNull().collect { info ->
              handleSearchResultsInfo(info, searchId)
            }
          }
          // Reload source when session dates or occupancy are updated
          launch {
            // Both LiveData values are combined, and drop(1) skips the first pair built from the
            // values already present. Only later date or occupancy changes then reload the source.
            combine(sessionDataStorage.dates.asFlow(), sessionDataStorage.occupancy.asFlow()) { dates, occupancy ->
              dates to occupancy
            }
              .drop(1)
              .collect {
                if (source.searchId == searchId) {
                  source.invalidate()
                }
              }
          }
        }
      }
    )
    pager = newPager
    // cachedIn keeps loaded pages in viewModelScope, so collectors of searchResults share the
    // pages already loaded instead of starting over.
    searchResults = newPager.flow.cachedIn(viewModelScope)
  }

  private fun handleSearchResultsInfo(
    it: SearchResultsInfo,
    searchId: String,
  ) {
    // Late info from a replaced session is dropped here and does not overwrite
    // lastSearchResultInfo or send analytics.
    if (commonSearchListener.searchId == searchId) {
      lastSearchResultInfo = it
      // Send search analytics
      sendSearchResultAnalytics()
      // Refresh the watch alert with the destination alert token
      lastSearchResultInfo?.destinationAlertToken?.let { destinationAlertToken ->
        watchAlertVM?.refresh(destinationAlertToken)
      }
    }
  }

  private fun createSearchResultsPagingSource(
    searchId: String,
    currentRegion: CurrentRegion,
    departureAirport: Airport?
  ): SearchResultsPagingSource {
    // Session state is read when the source is created, so later changes to params, sort, filters
    // or bounds apply only to the next source. The first-page listener copies sort options, the
    // selected sort, the filter token and the focused offer back into the shared state, then
    // enables the sort-filter chip.
    return SearchResultsPagingSource(
      searchId = searchId,
      searchParams = searchParams,
      regionCode = currentRegion.code,
      flightOrigin = departureAirport?.code,
      searchRepository = searchRepository,
      bounds = if (commonSearchListener.useBoundsForSearch) commonSearchListener.locationBounds?.asString() else null,
      firstPageListener = { searchResults, focusedOffer ->
        listingPageValue = searchResults.perspective?.name
        searchResults.hero?.title?.let {
          // The hero title replaces the page title; without a hero the previous title stays.
          commonSearchListener.pageTitle.tryEmit(it)
        }
        commonSearchListener.sortingOptions = searchResults.sortingOptions?.options
        commonSearchListener.activeSortBy = searchResults.sortingOptions?.selected
        commonSearchListener.filterToken = searchResults.filterToken
        commonSearchListener.focusedOffer = focusedOffer
        fillChipsRow(uiModel.value, sortFilterIsEnabled = true)
      },
      sortBy = commonSearchListener.activeSortBy,
      filters = commonSearchListener.activeFilters.toData(),
      searchResources = searchResources,
      offerTypes = commonSearchListener.offerTypes,
      metadataRepository = metadataRepository,
      sessionDataStorage = sessionDataStorage,
      userProfileRepository = userProfileRepository,
    )
  }

  /** Switches the search to the clicked trending destination and restarts the search session */
  internal fun trendingDestinationClicked(trendingDestination: TrendingDestination) {
    // Turns the trending tile into a destination suggestion whose display format is the tile
    // title.
    val destination = TypeAheadSuggestion(
      trendingDestination.id,
      trendingDestination.title,
      SearchType.Destination,
      format = Format(trendingDestination.title, null)
    )
    // Saved as a recent search before the region check, so it is recorded even when the search is
    // not restarted.
    sessionDataStorage.saveRecentSearch(destination, searchParams.searchDates, searchParams.occupancies)
    metadataRepository.metadata.value?.let { meta ->
      if (meta.currentRegion != null) { // skip update if region is not set
        // Map bounds are cleared so the new source is built without the previous area's bounds.
        commonSearchListener.locationBounds = null
        commonSearchListener.searchParams = commonSearchListener.searchParams.copy(searchTerm = destination)
        commonSearchListener.pageTitle.tryEmit(trendingDestination.title)
        startSearchSession()
      }
    }

    launch {
      // DESTINATION_TYPE is user_destination when the id is among the user's preferred destination
      // place ids. Otherwise, including when there are no preferences, it is popular_destination.
      analyticsManager.send(
        AnalyticEvent.TRENDING_DESTINATION,
        mapOf(
          AnalyticsParam.COMPONENT_LOCATION to "search_results",
          AnalyticsParam.DESTINATION to trendingDestination.title,
          AnalyticsParam.DESTINATION_TYPE to if (travelPreferenceRepository.travelPreferences?.destinations?.map { it.placeId }?.contains(trendingDestination.id) == true) "user_destination" else "popular_destination",
          AnalyticsParam.PLACE_ID to trendingDestination.id,
        )
      )
      analyticsManager.send(
        AnalyticEvent.TAP_EXPLORE_COMPONENT,
        mapOf(AnalyticsParam.EXPLORE_COMPONENT to "trending_destinations")
      )
    }
  }

  fun onATOLOverlayShown() {
    // Top listings report their own page name; every other type, Ultra Lux included, reports
    // search.
    val pageName = if (searchParams.isTopListing) "top_hotel_offers_listing" else "search"
    analyticsManager.send(
      AnalyticEvent.OPEN_ATOL_OVERLAY,
      mapOf(AnalyticsParam.ATOL_OVERLAY_TRIGGER to pageName)
    )
  }

  /**
   * Clears the dates, resets occupancy to the default rooms, and drops filters, filter token and
   * bounds. The selected sort is kept.
   */
  fun resetSearch(): Job = viewModelScope.launch {
    commonSearchListener.searchParams = commonSearchListener.searchParams.copy(
      startDate = null,
      endDate = null,
      occupancies = Occupancy.defaultRoomOccupancies
    )
    commonSearchListener.activeFilters = emptyList()
    commonSearchListener.filterToken = null
    commonSearchListener.locationBounds = null
    startSearchSession()
  }

  fun datesClicked() {
    launch {
      luxNavController.navigateTo(NavigationDestination.MainScreen.Search.FormDateSelection)
      // Suspends until the selection screen returns. A null bundle or a missing nav_model leaves
      // the search unchanged.
      val bundle: Bundle? = luxNavController.waitForResult()
      val selectDatesNavResult = bundle?.getString("nav_model")?.let { navModel ->
        try {
          moshi.adapter(NavigationDestination.MainScreen.Search.SelectDatesNavResult::class.java)
            .fromJson(Uri.decode(navModel))
        } catch (e: Exception) {
          // Parse failures are logged and rethrown, which ends this coroutine without changing the
          // search.
          e.printStackTrace()
          Timber.e(e, "Failed to parse nav model")
          throw e
        }
      }
      // Only an explicit updated flag restarts the search, so backing out of the picker applies
      // nothing.
      if (selectDatesNavResult?.updated == true) {
        commonSearchListener.searchParams = searchParams.copy(
          startDate = selectDatesNavResult.startDate,
          endDate = selectDatesNavResult.endDate
        )
        // Recorded before the restart so the search analytics sent when the first page arrives
        // report the date chip as the action.
        lastAnalyticsSearchAction = "date_chip"
        startSearchSession()
      }
    }
  }

  internal fun occupancyClicked() {
    launch {
      luxNavController.navigateTo(NavigationDestination.MainScreen.Search.FormOccupancySelection)
      val bundle: Bundle? = luxNavController.waitForResult()
      val result = bundle?.getString("nav_model")?.let { navModel ->
        try {
          moshi.adapter(NavigationDestination.MainScreen.Search.SelectOccupancyNavResult::class.java)
            .fromJson(Uri.decode(navModel))
        } catch (e: Exception) {
          e.printStackTrace()
          Timber.e(e, "Failed to parse nav model")
          throw e
        }
      }
      // Same flow as datesClicked, applied to occupancy only.
      if (result?.updated == true) {
        commonSearchListener.searchParams = searchParams.copy(
          occupancies = result.occupancies
        )
        lastAnalyticsSearchAction = "occupancy_chip"
        startSearchSession()
      }
    }
  }

  private fun mapClicked() {
    // Creates or reuses the Koin scope under this view model's id, the one onCleared closes, and
    // attaches the map view model to the shared search state.
    val scopeId = getScopeId()
    GlobalContext.get().getOrCreateScope<String>(scopeId)
      .get<MapSearchViewModel>()
      .onAttach(commonSearchListener)

    val destination: NavigationDestination = NavigationDestination.MapSearchScreen
    // MapSearchScreen is referenced as an object, so its bundle is reused across navigations. The
    // old nav_model is removed before the scope id is written as URI-encoded JSON.
    destination.bundle.remove("nav_model")
    destination.bundle.putString(
      "nav_model",
      Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
    )
    luxNavController.navigate(destination)

    // The results count is null when no first page has reported yet.
    analyticsManager.send(
      AnalyticEvent.SEARCH_SWITCH_TO_MAP,
      mapOf(
        AnalyticsParam.SEARCH_RESULTS_COUNT to lastSearchResultInfo?.totalOffers,
        AnalyticsParam.SEARCH_TYPE to searchParams.listingPageType.toAnalytics(
          searchParams.searchTerm?.searchType
        )
      )
    )
  }

  internal fun sortFilterClicked() {
    val destination: NavigationDestination = NavigationDestination.SearchResultSortFilter
    // The scope id comes from the listing page type, not from this view model's scope.
    val scopeId = searchParams.listingPageType.scopeId
    GlobalContext.get().getOrCreateScope<ListingPageType>(scopeId)
      .get<SortFilterViewModel>()
      .onAttach(commonSearchListener)
    destination.bundle.remove("nav_model")
    destination.bundle.putString(
      "nav_model",
      Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
    )
    luxNavController.navigate(destination)
  }

  /**
   * The session starts before the new sort and filters are stored. The pager's source factory
   * reads them only when the paging flow is collected, not here.
   */
  internal suspend fun onApplySortFilter(sortingOption: SortingOption?, filters: List<FilterUiModel>) {
    this.lastAnalyticsSearchAction = "filters_chip"
    // Only a non-empty filter list hides the Ultra Lux header for good; applying no filters leaves
    // the flag as it was.
    if (filters.isNotEmpty()) {
      filtersWereAppliedAtLeastOnce = true
    }
    startSearchSession()
    commonSearchListener.activeSortBy = sortingOption?.value
    commonSearchListener.activeFilters = filters

    updateQuickSearchCarousel(filters)
  }

  private suspend fun updateQuickSearchCarousel(filters: List<FilterUiModel>) {
    // Only location filters become carousel items, sorted by name, and only on top listings. Any
    // other case emits null to hide the carousel.
    val listingLocations = filters.filter { it.type == SearchFilter.Type.Locations }
    val quickSearchCarouselUiModel: ProductMenuCarouselUiModel? =
      if (listingLocations.isNotEmpty() && searchParams.isTopListing) {
        val title = searchResources.quickSearchBlockTitle
        val listingLocationsItems = listingLocations
          .map { filter ->
            ProductMenuCarouselUiModel.Item(filter.name, R.drawable.ic_search) {
              // Each item opens a new destination search for that location.
              locationFilterClicked(filter)
            }
          }
          .sortedBy { it.text }

        ProductMenuCarouselUiModel(title, listingLocationsItems)
      } else null

    _quickSearchCarouselUiModel.emit(quickSearchCarouselUiModel)
  }

  private fun locationFilterClicked(filter: FilterUiModel) {
    viewModelScope.launch {
      // Looks up the location by the filter's display name. A null result ends silently without
      // navigating.
      val locationReponse = searchRepository.fetchLocationData(filter.name).data
      if (locationReponse != null) {
        val destination: NavigationDestination = NavigationDestination.MainScreen.Search.ResultListing
        // The new search keeps the current dates and occupancies and is always a plain Search
        // listing.
        val param = NavigationDestination.MainScreen.Search.ResultListingParam(
          TypeAheadSuggestion(
            locationReponse.placeId,
            locationReponse.name,
            SearchType.Destination,
            format = Format(locationReponse.fullName, null)
          ),
          commonSearchListener.searchParams.startDate,
          commonSearchListener.searchParams.endDate,
          commonSearchListener.searchParams.occupancies,
          ListingPageType.Search
        )
        // The shared destination bundle is cleared before the params are written, as in the other
        // navigation helpers.
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
          "nav_model",
          Uri.encode(
            luxNavController.moshi
              .adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java)
              .toJson(param)
          )
        )
        luxNavController.navigate(destination)
      }
    }
  }

  fun onMostVisibleItem(searchResult: SearchResultItem) {
    // Only offers update the focused offer; other result item types are ignored.
    if (searchResult is Offer) {
      Timber.d("onMostVisibleItem: ${searchResult.name}")
      commonSearchListener.focusedOffer = searchResult
    }
  }

  fun onOfferSelected(offer: Offer) {
    // The position is -1 when the offer was never reported as viewed, because indexOf finds
    // nothing.
    offerTileHandler.onOfferSelected(
      offerIds.indexOf(offer.id),
      offer,
      OfferContext(
        items = offer.snowplowContexts,
        listInstance = listInstance,
        listName = searchListingType.listName
      )
    )
  }

  fun onOfferViewed(offer: Offer) {
    Timber.d("onOfferViewed: ${offer.name}")
    // Added before the lookup so the position is always found; a repeat view keeps the first
    // position.
    offerIds.add(offer.id)
    offerTileHandler.onOfferViewed(
      offerIds.indexOf(offer.id),
      offer,
      OfferContext(
        items = offer.snowplowContexts,
        listInstance = listInstance,
        listName = searchListingType.listName
      )
    )
  }

  /**
   * Search listings are Search pages and all others Vertical; Ultra Lux uses the UltraLUX category
   * and all others Hotel.
   */
  override fun snowplowPageContext(): SnowplowContext = SnowplowContextBuilder.page(
    when (searchParams.listingPageType) {
      ListingPageType.Search -> SnowplowPage.Type.Search
      else -> SnowplowPage.Type.Vertical
    },
    when (searchParams.listingPageType) {
      ListingPageType.UltraLux -> SnowplowPage.Category.UltraLUX
      else -> SnowplowPage.Category.Hotel
    }
  )

  /**
   * Shared fields for search events, with filter values grouped per filter type. The result count
   * and page value may be null before a first page arrives.
   */
  private fun baseAnalyticParams(params: NavigationDestination.MainScreen.Search.ResultListingParam) = mapOf(
    AnalyticsParam.SEARCH_CHECK_IN_DATE to params.searchDates.startDate.formatDate(),
    AnalyticsParam.SEARCH_CHECK_OUT_DATE to params.searchDates.endDate.formatDate(),
    AnalyticsParam.SEARCH_FILTERS_AMENITIES to
        commonSearchListener.activeFilters.toFilterAnalytics(SearchFilter.Type.Amenities),
    AnalyticsParam.SEARCH_FILTERS_DESTINATION to
        commonSearchListener.activeFilters.toFilterAnalytics(SearchFilter.Type.Locations),
    AnalyticsParam.SEARCH_FILTERS_HOLIDAY_TYPE to
        commonSearchListener.activeFilters.toFilterAnalytics(SearchFilter.Type.HolidayTypes),
    AnalyticsParam.SEARCH_FILTERS_LUX_PLUS to
        commonSearchListener.activeFilters.toFilterAnalytics(SearchFilter.Type.LuxPlusExclusive),
    AnalyticsParam.SEARCH_LISTING_PAGE_VALUE to listingPageValue,
    AnalyticsParam.SEARCH_OCCUPANCY_ADULTS to params.occupancies.numberOfAdults(),
    AnalyticsParam.SEARCH_OCCUPANCY_CHILDREN to params.occupancies.numberOfChildren(),
    AnalyticsParam.SEARCH_RESULTS_COUNT to lastSearchResultInfo?.totalOffers,
    AnalyticsParam.SEARCH_TYPE to params.listingPageType.toAnalytics(params.searchTerm?.searchType),
    AnalyticsParam.SEARCH_SORT_METHOD to commonSearchListener.activeSortBy
  )

  internal fun sendApplySortingAnalytics() {
    // Map plus lets right-hand entries replace base keys, so SEARCH_SORT_METHOD is written again
    // with the same value.
    analyticsManager.send(
      AnalyticEvent.SEARCH_APPLY_SORTING,
      baseAnalyticParams(searchParams) + mapOf(
        AnalyticsParam.SEARCH_ACTION to lastAnalyticsSearchAction,
        AnalyticsParam.SEARCH_SORT_METHOD to commonSearchListener.activeSortBy,
      )
    )
  }

  internal fun sendApplyFiltersAnalytics() {
    analyticsManager.send(
      AnalyticEvent.SEARCH_APPLY_FILTERS,
      baseAnalyticParams(searchParams) + mapOf(
        AnalyticsParam.SEARCH_ACTION to lastAnalyticsSearchAction,
        AnalyticsParam.SEARCH_SORT_METHOD to commonSearchListener.activeSortBy,
      )
    )
  }

  internal fun sendSearchResultAnalytics() {
    // Nothing is sent until a results info exists. Zero total offers sends the empty-results event
    // instead of the normal one.
    val result = lastSearchResultInfo ?: return
    analyticsManager.send(
      if (result.totalOffers == 0) AnalyticEvent.SEARCH_RESULTS_EMPTY else AnalyticEvent.SEARCH_RESULT,
      baseAnalyticParams(searchParams) + mapOf(
        AnalyticsParam.SEARCH_DESTINATION to searchParams.searchTerm?.name,
        AnalyticsParam.SEARCH_LIST_ACTION to lastAnalyticsSearchAction,
        AnalyticsParam.SEARCH_OCCUPANCY_ROOMS to searchParams.occupancies.numberOfRooms(),
        AnalyticsParam.SEARCH_PLACE_ID to searchParams.searchTerm?.id,
      )
    )
  }

  fun onSearchClicked() {
    luxNavController.navigateTo(Tab.Destinations.SearchRoot)
  }

  /**
   * True only when both dates are set.
   */
  val hasSearchDates
    get() = searchParams.startDate != null && searchParams.endDate != null

  fun onLuxBannerCloseClicked() {
    // The closed state is stored in session storage and also applied to the current model by copy.
    sessionDataStorage.luxPlusBannerSearchClosed = true
    _uiModel.update { model -> model.copy(forceHideLuxPlusBanner = true) }
  }

  fun onLuxBannerLearnMoreClicked(banner: LuxPlusBanner) {
    val destination: NavigationDestination = NavigationDestination.JoinLuxPlusModal
    val model: LuxPlusInfoNavModel? = banner.content.upsell.toInfoNavModel()
    // The shared bundle is cleared first, so a null model leaves no stale nav_model from an
    // earlier navigation.
    destination.bundle.remove("nav_model")
    if (model != null) {
      destination.bundle.putString(
        "nav_model",
        Uri.encode(luxNavController.moshi.adapter(LuxPlusInfoNavModel::class.java).toJson(model))
      )
    }
    luxNavController.navigate(destination)
  }

  fun onRatingLabelClicked(offer: Offer) {
    // The trigger is set before the property and rating checks, so it changes even when no
    // navigation follows.
    reviewsTriggerHolder.set(
      when (searchParams.listingPageType) {
        ListingPageType.HolidayListing -> ReviewsTrigger.HolidayTypeListing
        ListingPageType.TopListing -> ReviewsTrigger.TopHotelListing
        ListingPageType.UltraLux -> ReviewsTrigger.UltraLux
        else -> ReviewsTrigger.SearchResults
      }
    )

    // Navigation needs both a property and a rating summary; a missing offer name is sent as
    // empty.
    offer.property?.let { property ->
      offer.ratingSummary?.let { ratingSummary ->
        val destination: NavigationDestination = NavigationDestination.OfferReviews.Enter
        val param = NavigationDestination.OfferReviews.Param(
          property.id,
          offer.type,
          offer.name.orEmpty(),
          ratingSummary.rating,
          ratingSummary.ratingLabel,
          ratingSummary.total,
          ratingSummary.source
        )
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
          "nav_model",
          Uri.encode(
            luxNavController.moshi.adapter(NavigationDestination.OfferReviews.Param::class.java).toJson(param)
          )
        )
        luxNavController.navigate(destination)
      }
    }
  }

  fun onInclusionModalClicked(offer: Offer) {
    analyticsManager.send(
      AnalyticEvent.VIEW_INCLUSIONS_MODAL,
      mapOf(
        AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
        AnalyticsParam.ITEM_ID to offer.id,
        AnalyticsParam.VIEW_INCLUSIONS_TRIGGER to "listing_page_tile",
      )
    )
  }

  fun onClickLuxPlusTag(upsell: Upsell, offer: Offer) {
    val destination: NavigationDestination = NavigationDestination.JoinLuxPlusModal
    // The view-offer action is hidden for member-only upsells.
    val model: LuxPlusInfoNavModel? = upsell.toInfoNavModel(
      offerId = offer.id,
      offerType = offer.type,
      checkIn = searchParams.startDate,
      checkOut = searchParams.endDate,
      occupancy = searchParams.occupancies,
      showViewOffer = upsell.type != Upsell.Type.LuxPlusMemberOnly
    )
    destination.bundle.remove("nav_model")
    if (model != null) {
      destination.bundle.putString(
        "nav_model",
        Uri.encode(luxNavController.moshi.adapter(LuxPlusInfoNavModel::class.java).toJson(model))
      )
    }
    luxNavController.navigate(destination)
  }

  companion object {
    /**
     * Passed into every UI model built by getUpdatedUiModel.
     */
    private const val BEDBANK_DESC_MAX_LINES = 2
  }
}
