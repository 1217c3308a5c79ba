/*
 * Models each row of a watchlist screen as one sealed set of cases, so a `when` over rows is
 * exhaustive: a header holds a total, offers their index, the footer its destinations.
 */
package com.bravaren.feature.communication.watchlist

import com.bravaren.core.domain.model.watchlist.WatchlistDestination
import com.bravaren.core.domain.model.watchlist.WatchlistItem

sealed interface WatchlistItemUiModel{

    data class Header(
        val total: Int
    ): WatchlistItemUiModel

    data class Offer(
        val index: Int,
        val offer: WatchlistItem
    ): WatchlistItemUiModel

    data class Footer(
        val title: String,
        val note: String,
        val destinations: List<WatchlistDestination>
    ): WatchlistItemUiModel
}
