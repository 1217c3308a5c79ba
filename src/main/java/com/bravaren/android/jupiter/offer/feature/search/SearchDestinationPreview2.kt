package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview

/**
 * Same query as the first preview but with every list empty, to show the screen with nothing to
 * list.
 */
@Preview
@Composable
fun SearchDestinationPreview2() {
  RenderSearchDestinationScreen(
    uiState = SearchDestinationUiModel(state = SearchDestinationUiModel.State.Idle),
    queryValue = TextFieldValue("Sydn"),
    onQueryChanged = SearchDestinationPreview2QueryChanged,
    suggestions = emptyList(),
    recentSearches = emptyList(),
    popularSearches = emptyList(),
    onSuggestionSelected = SearchDestinationPreview2SuggestionSelected,
  )
}
