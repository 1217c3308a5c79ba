package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.ui.text.input.TextFieldValue

import com.bravaren.android.jupiter.offer.feature.search.vm.SearchDestinationViewModel
import com.bravaren.core.domain.model.search.TypeAheadSuggestion

/**
 * Sets the name of [suggestion] as the current search term.
 */
private suspend fun submitSuggestion(
    viewModel: SearchDestinationViewModel,
    suggestion: TypeAheadSuggestion
) {
    // A new TextFieldValue from the name alone resets the selection to the start, dropping the
    // prior cursor.
    viewModel.updateSearchTerm(TextFieldValue(suggestion.name))
}
