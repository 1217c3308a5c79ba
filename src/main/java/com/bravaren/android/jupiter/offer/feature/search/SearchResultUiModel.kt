package com.bravaren.android.jupiter.offer.feature.search

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.ui.UIButton
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Date

/**
 * State of the search results screen header and tiles. The title is a flow of its own, so the page
 * title can change (for example from a hero title) without a new model.
 */
data class SearchResultUiModel(
    val title: MutableStateFlow<String?>,
    val searchDates: String,
    val occupancy: String,
    val mapButton: UIButton<Unit>?,
    val ultraLuxHeaderUiModel: UltraLuxHeaderUiModel?,
    val maxBedbankDescriptionLines: Int,
    val checkIn: Date?,
    val checkOut: Date?,
    val occupancies: List<Occupancy>,
    val forceHideLuxPlusBanner: Boolean,
)
