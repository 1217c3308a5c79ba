/*
 * Previews the search destination screen, Idle, with the query "Sydn" and empty type-ahead, recent
 * and popular lists. This shows how the screen renders with no suggestions at all, with no-op
 * callbacks.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun SearchDestinationPreview2() {
  RenderSearchDestinationScreen(
    model = SearchDestinationUiModel(state = SearchDestinationUiModel.State.Idle),
    value = TextFieldValue("Sydn"),
    onSearchTermChanged = SearchDestinationPreview2QueryChanged,
    suggestions = emptyList(),
    recentSuggestions = emptyList(),
    popularSuggestions = emptyList(),
    onSearchSuggestionSelected = SearchDestinationPreview2SuggestionSelected,
  )
}
