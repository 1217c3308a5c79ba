/*
 * Renders the search destination screen in an Android Studio preview in the Idle state with the
 * partial query "Sydn". Two type-ahead suggestions, a Destination and a Hotel, are fed in, and no
 * recent searches. Both callbacks are no-op lambdas kept in their own top-level values.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview

import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion

@Preview
@Composable
fun SearchDestinationPreview1() {
  // The same two suggestions fill both the type-ahead and popular lists while recents stay empty,
  // so this frame shows two filled lists beside one empty one.
  RenderSearchDestinationScreen(
    model = SearchDestinationUiModel(state = SearchDestinationUiModel.State.Idle),
    value = TextFieldValue("Sydn"),
    onSearchTermChanged = SearchDestinationPreview1QueryChanged,
    suggestions =
      listOf(
        TypeAheadSuggestion(
          id = "ChIJp1yg7sK60kwRCysU1z20c20",
          name = "Sydenham, ON, Canada",
          searchType = SearchType.Destination,
          format = Format("Sydenham", "ON, Canada"),
        ),
        TypeAheadSuggestion(
          id = "bedbank:9a6a636a-f1d3-4bd3-8c0e-8a2080e9be61",
          name = "Shangri-La Sydney",
          searchType = SearchType.Hotel,
          format = Format("Shangri-La Sydney", "New South Wales, Australia"),
        ),
      ),
    recentSuggestions = emptyList(),
    popularSuggestions =
      listOf(
        TypeAheadSuggestion(
          id = "ChIJp1yg7sK60kwRCysU1z20c20",
          name = "Sydenham, ON, Canada",
          searchType = SearchType.Destination,
          format = Format("Sydenham", "ON, Canada"),
        ),
        TypeAheadSuggestion(
          id = "bedbank:9a6a636a-f1d3-4bd3-8c0e-8a2080e9be61",
          name = "Shangri-La Sydney",
          searchType = SearchType.Hotel,
          format = Format("Shangri-La Sydney", "New South Wales, Australia"),
        ),
      ),
    onSearchSuggestionSelected = SearchDestinationPreview1SuggestionSelected,
  )
}
