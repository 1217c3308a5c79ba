package com.bravaren.android.jupiter.offer.feature.search

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.search.TypeAheadSuggestion

import java.util.Date

/**
 * Every field may be omitted: an empty model opens the form with nothing preset.
 */
class SearchUiModel(
    val enableBackAction: Boolean = false,
    val title: String? = null,
    val clearDestination: Boolean = false,
    val destination: TypeAheadSuggestion? = null,
    val checkInDate: Date? = null,
    val checkOutDate: Date? = null,
    val occupancies: List<Occupancy>? = null,
)
