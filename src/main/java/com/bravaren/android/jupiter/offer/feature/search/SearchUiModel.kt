package com.bravaren.android.jupiter.offer.feature.search

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.search.TypeAheadSuggestion

import java.util.Date

/**
 * Dates and occupancies are nullable with no defaults; only destination may be omitted.
 */
class SearchUiModel(
    val enableBackAction: Boolean,
    val title: String?,
    val clearDestination: Boolean,
    val destination: TypeAheadSuggestion? = null,
    val checkInDate: Date?,
    val checkOutDate: Date?,
    val occupancies: List<Occupancy>?,
)
