package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.ui.text.input.TextFieldValue

import com.bravaren.android.jupiter.offer.feature.search.vm.SearchDestinationViewModel

/**
 * Updates the view model with the latest [searchTerm].
 */
private suspend fun submitSearchTerm(
    viewModel: SearchDestinationViewModel,
    searchTerm: TextFieldValue
) {
    // Passes the whole TextFieldValue, keeping cursor and selection along with the text.
    viewModel.updateSearchTerm(searchTerm)
}
