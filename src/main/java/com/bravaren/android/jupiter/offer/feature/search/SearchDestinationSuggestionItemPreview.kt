/*
 * Previews one DestinationSuggestionItem on its own, outside the full screen, for a single
 * suggestion and the search term "Sydn". Its click handler is a no-op value.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion

@Preview
@Composable
fun SearchDestinationSuggestionItemPreview() {
  DestinationSuggestionItem(
    suggestion =
      TypeAheadSuggestion(
        id = "bedbank:9a6a636a-f1d3-4bd3-8c0e-8a2080e9be61",
        name = "Shangri-La Sydney",
        searchType = SearchType.Destination,
        format = Format("Shangri-La Sydney", "New South Wales, Australia"),
      ),
    searchTerm = "Sydn",
    onSearchSuggestionSelected = SearchDestinationSuggestionItemPreviewClick,
  )
}
