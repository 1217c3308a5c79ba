/*
 * Backs a search form whose destination, date range and room occupancy live in session storage and
 * are exposed read-only, while a small MAIN/DESTINATION_SEARCH state switches the screen between
 * the form and destination lookup. Construction starts two collectors: one republishes the
 * region's search verticals each time the current region changes, and one refetches preferred
 * destinations whenever travel preferences or metadata emit. init(uiModel) seeds the session
 * values only on its first call. Each search action saves a recent search and then navigates to
 * the result listing. It passes the listing parameters as Moshi JSON, URI-encoded into the
 * destination bundle's "nav_model" entry.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.offer.feature.search.SearchUiModel
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.SearchVertical
import com.bravaren.core.domain.model.TrendingDestination
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.RecentSearch
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SearchRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.domain.utils.getCalendar
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.SearchResources
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class SearchFormViewModel(
    private val sessionDataStorage: SessionDataStorage,
    private val searchRepository: SearchRepository,
    private val travelPreferenceRepository: TravelPreferenceRepository,
    metadataRepository: MetadataRepository,
    private val luxNavController: LuxNavController,
    private val analyticsManager: AnalyticsManager,
    private val searchResources: SearchResources,
    private val webUriBuilder: WebUriBuilder,
) : ViewModel() {
    /**
     * MAIN shows the form and DESTINATION_SEARCH the destination lookup; only
     * destinationSearchClicked enters the lookup, and backButtonPressed or
     * destinationSuggestionSelected return to MAIN.
     */
    enum class UIState {
        MAIN,
        DESTINATION_SEARCH
    }

    /**
     * Makes init(uiModel) run once per view model, so a repeated call cannot overwrite values the
     * user has since changed.
     */
    private var initialised = false

    private val _uiState = MutableLiveData(UIState.MAIN)
    internal val uiState: LiveData<UIState> = _uiState

    val preferredDestinations = searchRepository.preferredDestinations

    /**
     * This is the storage's own LiveData rather than a copy, so assigning .value here writes
     * straight into sessionDataStorage; the same holds for dates and occupancy below.
     */
    private val _destination = sessionDataStorage.destination
    internal val destination: LiveData<TypeAheadSuggestion?> = _destination

    private val _selectedRange = sessionDataStorage.dates
    internal val selectedRange: LiveData<CalendarRange?> = _selectedRange

    private val _rooms = sessionDataStorage.occupancy
    internal val rooms: LiveData<List<Occupancy>?> = _rooms

    /**
     * Stays null until metadata for the current region has been seen.
     */
    private val _searchVerticals = MutableStateFlow<List<SearchVertical>?>(null)
    val searchVerticals = _searchVerticals.asStateFlow()

    val recentSearches = sessionDataStorage.recentSearches

    init {
        // If metadata has not loaded when the region change arrives, nothing is emitted and the
        // verticals keep their previous value.
        observeCurrentRegionChange(metadataRepository) {
            metadataRepository.metadata.value?.let { metadata ->
                _searchVerticals.emit(metadata.searchVerticals)
            }
        }
        launch {
            // The comparator is plain equality, so only changed preferences pass; combine waits
            // until both flows have emitted once (null metadata is filtered out) and then
            // refetches on every later emission of either, even when the region code is unchanged.
            travelPreferenceRepository.travelPreferencesFlow.distinctUntilChanged { a, b -> b == a }
                .combine(metadataRepository.metadata.filterNotNull()) { _, metadata ->
                    metadata.currentRegion.code
                }.collect { regionCode ->
                    fetchPreferredDestinations(regionCode)
                }
        }
    }

    /**
     * clearDestination takes priority over any destination in the model, and a null destination
     * leaves the stored one untouched; dates and rooms are always overwritten.
     */
    fun init(uiModel: SearchUiModel) {
        if (!initialised) {
            initialised = true
            if (uiModel.clearDestination) {
                _destination.value = null
            } else {
                uiModel.destination?.let { destination -> _destination.value = destination }
            }

            val checkIn = uiModel.checkInDate?.let { getCalendar(it) }
            val checkOut = uiModel.checkOutDate?.let { getCalendar(it) }
            // Missing dates still produce a range, e.g. no check-in and no check-out gives
            // CalendarRange(null, null) rather than null.
            _selectedRange.value = CalendarRange(checkIn, checkOut)
            _rooms.value = uiModel.occupancies.orDefault()
        }
    }

    internal fun destinationSearchClicked() {
        _uiState.value = UIState.DESTINATION_SEARCH
    }

    internal fun roomsClicked() {
        luxNavController.navigateTo(NavigationDestination.MainScreen.Search.FormOccupancySelection)
    }

    internal fun dateClicked() {
        luxNavController.navigateTo(NavigationDestination.MainScreen.Search.FormDateSelection)
    }

    /**
     * Each missing value falls back: no destination becomes the anywhere suggestion, no range
     * becomes an empty CalendarRange, no rooms become the default occupancies.
     */
    internal fun searchClicked() {
        val destination: TypeAheadSuggestion = destination.value ?: getAnywhereSuggestion()
        val savedDates = _selectedRange.value ?: CalendarRange()
        val occupancies = _rooms.value ?: Occupancy.defaultRoomOccupancies

        sessionDataStorage.saveRecentSearch(
            suggestion = destination,
            dates = savedDates,
            occupancy = occupancies
        )

        // The dates for the listing are read again from _selectedRange rather than from
        // savedDates, so with no range they are passed as null.
        viewModelScope.launch {
            val navigationDestination: NavigationDestination = NavigationDestination.MainScreen.Search.ResultListing
            val param = NavigationDestination.MainScreen.Search.ResultListingParam(
                destination,
                _selectedRange.value?.startDate?.time,
                _selectedRange.value?.endDate?.time,
                occupancies,
                ListingPageType.Search
            )
            // The listing parameters travel to the destination as encoded JSON
            navigationDestination.bundle.remove("nav_model")
            // The destination is reached as a shared object, so its bundle can still hold an
            // earlier "nav_model"; removing it first makes the entry always describe this search.
            // URI encoding keeps the JSON's quotes and braces intact as an argument.
            navigationDestination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java)
                        .toJson(param)
                )
            )
            luxNavController.navigate(navigationDestination)
        }
    }

    /**
     * Tapping trending destinations acts as a shortcut to a search with pre-defined parameters
     * @param trendingDestination is used to build the suggestion parameter
     */
    internal fun trendingDestinationClicked(trendingDestination: TrendingDestination) {
        // The trending title serves as both the suggestion name and its main text, with no
        // secondary text.
        val suggestion = TypeAheadSuggestion(
            id = trendingDestination.id,
            name = trendingDestination.title,
            searchType = SearchType.Destination,
            format = Format(trendingDestination.title, null),
        )

        // Recorded with an empty range and default rooms, matching the parameters sent to the
        // listing below.
        sessionDataStorage.saveRecentSearch(
            suggestion = suggestion,
            dates = CalendarRange(),
            occupancy = Occupancy.defaultRoomOccupancies
        )

        analyticsManager.send(
            AnalyticEvent.TRENDING_DESTINATION,
            mapOf(
                AnalyticsParam.COMPONENT_LOCATION to "search",
                AnalyticsParam.DESTINATION to trendingDestination.title,
                AnalyticsParam.DESTINATION_TYPE to travelPreferenceRepository.travelPreferences?.destinations.orEmpty()
                    .map { it.placeId }
                    .let { destinationIds ->
                        when {
                            // Compares against the place ids in the user's travel preferences:
                            // with ids [A, B] and trending id B the type is "user_destination";
                            // with no preferences the list is empty and it is
                            // "popular_destination".
                            destinationIds.contains(trendingDestination.id) -> "user_destination"
                            else -> "popular_destination"
                        }
                    },
                AnalyticsParam.PLACE_ID to trendingDestination.id
            )
        )

        // Unlike the other search paths, this navigation runs directly rather than inside
        // viewModelScope.
        val navigationDestination: NavigationDestination = NavigationDestination.MainScreen.Search.ResultListing
        val param = NavigationDestination.MainScreen.Search.ResultListingParam(
            searchTerm = suggestion,
            startDate = null,
            endDate = null,
            occupancies = Occupancy.defaultRoomOccupancies,
            listingPageType = ListingPageType.TrendingDestination
        )
        navigationDestination.bundle.remove("nav_model")
        navigationDestination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java)
                    .toJson(param)
            )
        )
        luxNavController.navigate(navigationDestination)
    }

    fun backButtonPressed() {
        _uiState.value = UIState.MAIN
    }

    /**
     * Stores the pick in session storage and returns the screen to the form in one step.
     */
    fun destinationSuggestionSelected(suggestion: TypeAheadSuggestion) {
        _destination.value = suggestion
        _uiState.value = UIState.MAIN
    }

    private fun getAnywhereSuggestion(): TypeAheadSuggestion {
        // The repository's anywhere suggestion wins; only when it is null is one built from the
        // localised search resources.
        return (searchRepository.anywhereSuggestion ?: TypeAheadSuggestion(
            id = "",
            name = searchResources.anywhereSuggestionName,
            searchType = SearchType.Anywhere,
            format = Format(
                mainText = searchResources.anywhereSuggestionMainText,
                secondaryText = searchResources.anywhereSuggestionSecondaryText
            )
        ))
    }

    /**
     * Replays a recent search with its own destination, dates and occupancy. It saves the search
     * again and navigates with a Search listing type, ignoring the form's current values.
     */
    fun recentSearchClicked(recentSearch: RecentSearch) {
        sessionDataStorage.saveRecentSearch(
            suggestion = recentSearch.linkedSuggestion,
            dates = CalendarRange.fromDates(
                recentSearch.checkIn,
                recentSearch.checkOut
            ),
            occupancy = recentSearch.searchOccupancy
        )
        viewModelScope.launch {
            val navigationDestination: NavigationDestination = NavigationDestination.MainScreen.Search.ResultListing
            val param = NavigationDestination.MainScreen.Search.ResultListingParam(
                searchTerm = recentSearch.linkedSuggestion,
                startDate = recentSearch.checkIn,
                endDate = recentSearch.checkOut,
                occupancies = recentSearch.searchOccupancy,
                listingPageType = ListingPageType.Search
            )
            navigationDestination.bundle.remove("nav_model")
            navigationDestination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java)
                        .toJson(param)
                )
            )
            luxNavController.navigate(navigationDestination)
        }

        // Sent once the navigation coroutine is launched; it does not wait for the coroutine to
        // finish.
        analyticsManager.send(AnalyticEvent.INITIATE_RECENT_SEARCH)
    }

    /**
     * Storage is changed first and the analytics event follows; clearing all and removing one
     * differ only in the storage call and event sent.
     */
    fun clearAllRecentSearchesClicked() {
        sessionDataStorage.clearRecentSearches()
        analyticsManager.send(AnalyticEvent.DELETE_ALL_RECENT_SEARCH)
    }

    fun recentSearchRemoveClicked(recentSearch: RecentSearch) {
        sessionDataStorage.removeRecentSearch(recentSearch)
        analyticsManager.send(AnalyticEvent.DELETE_RECENT_SEARCH)
    }

    /**
     * The browse event is sent for every vertical, but navigation happens only when the vertical
     * has a urlPath.
     */
    fun selectProductVertical(searchVertical: SearchVertical) {
        analyticsManager.send(
            AnalyticEvent.BROWSE_BY_TYPE,
            mapOf(
                AnalyticsParam.BROWSE_PRODUCT_TYPE to searchVertical.title.lowercase(),
                AnalyticsParam.BROWSE_COMPONENT_TYPE to "search_tab",
            )
        )
        searchVertical.urlPath?.let {
            val navigationDestination: NavigationDestination =
                NavigationDestination.MainScreen.Search.ProductVerticalWebView
            // The leading slash is stripped before building, e.g. "/tours" is passed as "tours".
            val url = webUriBuilder.build(it.removePrefix("/"))
            // If the builder returns null the web view is still opened, but the earlier removal
            // ensures it receives no stale URL.
            navigationDestination.bundle.remove("nav_model")
            if (url != null) {
                navigationDestination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(url))
                )
            }
            luxNavController.navigate(navigationDestination)
        }
    }

    /**
     * The returned data is discarded here; preferredDestinations is read from the same repository,
     * so results surface through that property.
     */
    private fun fetchPreferredDestinations(regionCode: String) {
        launch { searchRepository.getPreferredDestinations(regionCode) }
    }
}
