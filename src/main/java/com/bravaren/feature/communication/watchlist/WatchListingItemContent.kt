/*
 * Renders one row of a lazy list, choosing the composable by the type of the item at the given
 * index. A Header shows its total as a result count. An Offer shows the offer card, whose select
 * and visible callbacks pass the row index and offer to the content model. A Footer shows the
 * continue-searching block with its destinations. Any other item type renders nothing.
 */
package com.bravaren.feature.communication.watchlist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.bravaren.android.jupiter.offer.feature.search.ui.SearchResultsCountLabel
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.theme.Mod

class WatchListingItemContent(
    private val items: List<WatchlistItemUiModel>,
    private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    private val currentRegion: CurrentRegion,
    private val content: WatchListingContentUiModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        when (val item = items[index]) {
            is WatchlistItemUiModel.Header -> SearchResultsCountLabel(
                count = item.total,
                modifier = Mod.frame,
            )

            is WatchlistItemUiModel.Offer -> WatchListOffer(
                bottomSheetProvider = bottomSheetProvider,
                region = currentRegion,
                offer = item.offer.content,
                onOfferSelected = { content.onOfferSelected(index, item.offer) },
                onVisibleForPeriod = { content.onOfferViewed(index, item.offer) },
            )

            is WatchlistItemUiModel.Footer -> ContinueSearching(
                title = item.title,
                note = item.note,
                destinations = item.destinations,
                onDestinationSelected = content.onDestinationSelected,
            )
            else -> Unit
        }
    }
}
