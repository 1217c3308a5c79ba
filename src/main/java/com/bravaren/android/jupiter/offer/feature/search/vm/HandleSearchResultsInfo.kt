/*
 * Stores search result info, sends analytics and refreshes the watch alert, for the current search
 * only.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.core.domain.model.offer.SearchResultsInfo

private suspend fun handleSearchResultsInfo(
    it: SearchResultsInfo,
    searchId: String,
    viewModel: SearchResultsViewModel
) {
    // Results whose searchId differs from the listener's current one belong to an older search and
    // are dropped entirely.
    if (viewModel.commonSearchListener.searchId == searchId) {
        viewModel.lastSearchResultInfo = it
        // Send search analytics
        viewModel.sendSearchResultAnalytics()
        // Refresh the watch alert with the destination alert token
        viewModel.lastSearchResultInfo?.destinationAlertToken?.let { destinationAlertToken ->
            viewModel.watchAlertVM?.refresh(destinationAlertToken)
        }
    }
}
