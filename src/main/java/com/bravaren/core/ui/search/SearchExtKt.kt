/*
 * Maps a typeahead suggestion's search type to the drawable shown for it, with dedicated icons for
 * hotels, landmarks and anywhere.
 */
package com.bravaren.core.ui.search

import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.ui.R

val TypeAheadSuggestion.iconResId: Int
    get() = when(searchType) {
        SearchType.Hotel -> R.drawable.ic_property
        SearchType.Landmark -> R.drawable.u_university
        // Any other search type falls back to the generic location drawable.
        SearchType.Anywhere -> R.drawable.ic_location_anywhere
        else -> R.drawable.ic_location
    }
