package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview

import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion

/**
 * Idle screen with the partial query "Sydn", two suggestions, no recent searches, and popular
 * searches that reuse the same two entries.
 */
@Preview
@Composable
fun SearchDestinationPreview1() {
  // The suggestion and popular lists hold identical items with the same ids, so any edit to one
  // sample should be copied to the other.
  RenderSearchDestinationScreen(
    uiState = SearchDestinationUiModel(state = SearchDestinationUiModel.State.Idle),
    queryValue = TextFieldValue("Sydn"),
    onQueryChanged = SearchDestinationPreview1QueryChanged,
    suggestions =
      listOf(
        TypeAheadSuggestion(
          id = "ChIJp1yg7sK60kwRCysU1z20c20",
          label = "Sydenham, ON, Canada",
          type = SearchType.Destination,
          format = Format("Sydenham", "ON, Canada"),
        ),
        TypeAheadSuggestion(
          id = "bedbank:9a6a636a-f1d3-4bd3-8c0e-8a2080e9be61",
          label = "Shangri-La Sydney",
          type = SearchType.Hotel,
          format = Format("Shangri-La Sydney", "New South Wales, Australia"),
        ),
      ),
    recentSearches = emptyList(),
    popularSearches =
      listOf(
        TypeAheadSuggestion(
          id = "ChIJp1yg7sK60kwRCysU1z20c20",
          label = "Sydenham, ON, Canada",
          type = SearchType.Destination,
          format = Format("Sydenham", "ON, Canada"),
        ),
        TypeAheadSuggestion(
          id = "bedbank:9a6a636a-f1d3-4bd3-8c0e-8a2080e9be61",
          label = "Shangri-La Sydney",
          type = SearchType.Hotel,
          format = Format("Shangri-La Sydney", "New South Wales, Australia"),
        ),
      ),
    onSuggestionSelected = SearchDestinationPreview1SuggestionSelected,
  )
}
