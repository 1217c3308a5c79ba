/*
 * Screen state for choosing watchlist destinations: search input, two destination lists, a limit,
 * an error and a save button.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import androidx.compose.ui.text.input.TextFieldValue
import com.bravaren.core.ui.UIButton

data class WatchlistSetupUiModel(
    val searchText: TextFieldValue,
    val selectedDestinations: List<WatchListDestinationUiModel>,
    val searchDestinations: List<WatchListDestinationUiModel>,
    val maxCount: Int,
    val loadingError: String?,
    val saveButton: UIButton<Unit>
) {
    /**
     * Counts only entries flagged selected, so it can be below selectedDestinations.size.
     */
    val selectedCount: Int
        get() = selectedDestinations.count { it.selected }

}
