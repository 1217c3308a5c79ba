/*
 * Renders one entry of a paged search-results list by index. It looks up the item, then hands it
 * to SearchResultItemView together with the shared bottom-sheet callback, the view model and the
 * current metadata.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems

import com.bravaren.android.jupiter.offer.feature.search.vm.SearchResultsViewModel
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.offer.SearchResultItem
import com.bravaren.core.ui.BottomSheetContentHolder

private class SearchResultItemContent(
    private val searchResults: LazyPagingItems<SearchResultItem>,
    private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    private val viewModel: SearchResultsViewModel,
    private val metadata: State<Metadata?>
) {

    // Renders the paged result at the given index; placeholders (null items) render nothing.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing LazyPagingItems returns the item and also lets Paging load further pages as
        // rendering nears this index.
        searchResults[index]?.let { item ->
            SearchResultItemView(
                item,
                bottomSheetProvider,
                viewModel,
                metadata.value,
            )
        }
    }
}
