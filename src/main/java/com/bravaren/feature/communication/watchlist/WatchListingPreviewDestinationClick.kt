/*
 * Destination-selection callback that accepts a watchlist destination and discards it without any
 * effect.
 */
package com.bravaren.feature.communication.watchlist

import com.bravaren.core.domain.model.watchlist.WatchlistDestination

internal object WatchListingPreviewDestinationClick : (WatchlistDestination) -> Unit {
    override fun invoke(destination: WatchlistDestination) = Unit
}
