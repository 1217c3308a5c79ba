/*
 * Relays each value emitted by the paging source's searchResultInfoFlow to the view model, tagged
 * with the given searchId: sort options and search stats go to their view-model callbacks, and the
 * other kinds are ignored.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.android.jupiter.offer.repository.SearchResultsPagingSource
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectSearchResultInfo(
    viewModel: SearchResultsViewModel,
    searchResultsPagingSource: SearchResultsPagingSource,
    searchId: String
) {
    // collectLatest suspends until the flow completes and cancels any unfinished handling of an
    // older value when a newer one arrives.
    searchResultsPagingSource.searchResultInfoFlow.collectLatest { info ->
        when (info) {
            is SearchResultInfo.Sorts -> viewModel.onSortsChanged(
                searchId = searchId,
                sortOrders = info.sortOrders,
                selectedSort = info.selectedSort
            )

            is SearchResultInfo.Suggestions -> {}
            is SearchResultInfo.SearchStats -> viewModel.onSearchStatsChanged(
                searchId = searchId,
                searchResultCount = info.searchResultCount,
                itemCount = info.itemCount
            )

            SearchResultInfo.StartSearch -> {}
        }
    }
}
