/*
 * Keeps the search state that the map search feature reads and changes: title, offer types, search
 * id, bounds, sorting and filters. Sort and filter changes go through onApply, which reaches the
 * view model only when something differs. A switch to the list view records the map bounds and
 * starts a new search session through the view model.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.google.android.gms.maps.model.LatLngBounds
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.domain.model.search.SortingOption
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.map.search.MapSearchListener
import com.bravaren.feature.map.search.filter.FilterUiModel
import com.bravaren.feature.map.utils.offerTypes
import com.bravaren.feature.map.utils.showOfferCount

import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow

class SearchResultsViewModelCommonSearchListener(
    searchParams: NavigationDestination.MainScreen.Search.ResultListingParam,
    private val viewModel: SearchResultsViewModel
) : MapSearchListener {
    /**
     * Uses the search term's name when present, otherwise a title built from the whole search
     * params.
     */
    override val pageTitle = MutableStateFlow<String?>(searchParams.searchTerm?.name ?: viewModel.searchResources.pageTitle(
        searchParams
    ))
    override var offerTypes: String = searchParams.offerTypes
    override var searchParams: NavigationDestination.MainScreen.Search.ResultListingParam =
        searchParams
    /**
     * Starts as a random UUID; search result info whose id does not match this value is dropped.
     */
    override var searchId: String = UUID.randomUUID().toString()

    override var locationBounds: LatLngBounds? = null
    override var focusedOffer: Offer? = null

    override fun onApply(sortingOption: SortingOption?, filters: List<FilterUiModel>) {
        viewModel.launch {
            // A null option compares as a null value, so it counts as unchanged when activeSortBy
            // is also null.
            val hasSortChanged = activeSortBy != sortingOption?.value
            val hasFilterChanged = activeFilters != filters

            // If neither sort nor filters changed, nothing is applied and no analytics are sent.
            if (!hasSortChanged && !hasFilterChanged) return@launch
            viewModel.onApplySortFilter(sortingOption, filters)

            // Analytics are sent after the apply call, one event for each kind of change, so both
            // can fire together.
            if (hasSortChanged) {
                viewModel.sendApplySortingAnalytics()
            }
            if (hasFilterChanged) {
                viewModel.sendApplyFiltersAnalytics()
            }
        }
    }

    override var sortingOptions: List<SortingOption>? = null
    override var filterToken: String? = null
    /**
     * Each filter string fills both of the first two fields of a HolidayTypes filter; null filters
     * give an empty list.
     */
    override var activeFilters: List<FilterUiModel> = searchParams.filters?.map {
        FilterUiModel(
            it,
            it,
            SearchFilter.Type.HolidayTypes,
            1,
            false
        )
    } ?: emptyList()
    override var activeSortBy: String? = null
    override val showOfferCount: Boolean = searchParams.showOfferCount
    override var useBoundsForSearch: Boolean = false

    override fun onListView(bounds: LatLngBounds?, searchId: String) {
        this.locationBounds = bounds
        if (bounds != null) {
            // Only non-null bounds remove the watch alert; with null bounds the alert stays, and
            // the session still starts.
            viewModel.watchAlertVM?.remove()
        }
        viewModel.startSearchSession(searchId)
    }
}
