/*
 * Gives SearchDestinationPreview1 a selection handler that ignores every tapped suggestion.
 */
package com.bravaren.android.jupiter.offer.feature.search

import com.bravaren.core.domain.model.search.TypeAheadSuggestion

internal val SearchDestinationPreview1SuggestionSelected: (TypeAheadSuggestion) -> Unit =
    {}
