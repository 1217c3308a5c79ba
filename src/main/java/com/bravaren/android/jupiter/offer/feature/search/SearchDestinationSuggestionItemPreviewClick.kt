/*
 * Gives SearchDestinationSuggestionItemPreview a click handler that ignores every tapped
 * suggestion.
 */
package com.bravaren.android.jupiter.offer.feature.search

import com.bravaren.core.domain.model.search.TypeAheadSuggestion

internal val SearchDestinationSuggestionItemPreviewClick: (TypeAheadSuggestion) -> Unit =
  {}
