/*
 * Holds a watchlist screen's title and item models, plus callbacks for offer selection, offer
 * views, the most visible item and destination selection.
 */
package com.bravaren.feature.communication.watchlist

import com.bravaren.core.domain.model.watchlist.WatchlistDestination
import com.bravaren.core.domain.model.watchlist.WatchlistItem

class WatchListingContentUiModel(
    val title: String,
    val items: List<WatchlistItemUiModel>,
    val onOfferSelected: (index: Int, WatchlistItem) -> Unit,
    val onOfferViewed: (Int, WatchlistItem) -> Unit,
    val onMostVisibleItem: (WatchlistItemUiModel) -> Unit,
    val onDestinationSelected: (WatchlistDestination) -> Unit,
)
