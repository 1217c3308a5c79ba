/*
 * Turns each page of map search results into view model state. The first page resets sorting,
 * refreshes the chips, stores the filter token for geo searches, and sets map bounds from the
 * offers if none are set. The last page sends analytics with the bounds centre and the total
 * count. Markers from each page are filtered to the current bounds and sorted, then published as
 * both the full and the visible lists.
 */
package com.bravaren.feature.map.search

import com.bravaren.core.domain.model.search.MapSearchResult
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.map.utils.boundsFromOffers
import com.bravaren.feature.map.utils.isGeoSearch
import kotlinx.coroutines.flow.FlowCollector

class MapSearchViewModelSearchOffersCollector(
    private val viewModel: MapSearchViewModel,
    private val boundsUpdated: Boolean
) : FlowCollector<MapSearchResult> {
    override suspend fun emit(value: MapSearchResult) = with(viewModel) {
        this.maxTotalCount = value.totalCount
        if (value.firstPage) {
            listener.sortingOptions = null
            listener.activeSortBy = value.sortingOptions?.selected
            chips.emit(this.fillChipsRow(true))
            if (viewModel.searchParams.isGeoSearch) {
                listener.filterToken = value.filterToken
            }
            if (bounds.value == null) {
                bounds.emit(boundsFromOffers(value.offers))
            }
        }
        if (value.lastPage) {
            val bounds = viewModel.bounds.value
            sendMapSearchAnalytics(
                bounds?.center?.longitude,
                bounds?.center?.latitude,
                this.maxTotalCount,
                lastAnalyticsSearchAction
            )
        }

        val offers = value.toMarkers().let { offers ->
            if (!boundsUpdated) {
                offers
            } else {
                // When bounds were updated, new markers join the ones already shown; union drops
                // equal duplicates, so markers found earlier stay on the map.
                offers.union(allOffers.value).toList()
            }
        }.filterMemberOnlyOffers()

        val visibleOffers = offers.filter { bounds.value?.contains(it.position) == true }.sortedWith(MapSearchViewModel.HotelTypeComparator())
        // Nothing lies inside the current bounds: loading is cleared and the no-offers message is
        // shown instead of emptying the marker lists.
        if (visibleOffers.isEmpty()) {
            loading.emit(null)
            noOffers.emit(mapResources.noOffers)

            if (offers.isNotEmpty()) {
                // Offers exist but all lie outside the current bounds, so the search runs again
                // with the same boundsUpdated flag.
                launch { searchOffers(boundsUpdated) }
            }
        } else {
            // The loading text stays up through the middle pages and is cleared only once the last
            // page arrives.
            loading.emit("$loadingMessage ${value.message}")
            allOffers.emit(MarkerUiList(offers, MarkerSelectAction(viewModel = viewModel)))
            viewModel.visibleOffers.emit(
                MarkerUiList(
                    visibleOffers,
                    VisibleMarkerSelectAction(viewModel = viewModel)
                )
            )

            if (value.lastPage) {
                loading.emit(null)
            }
        }
    }
}
