package com.bravaren.feature.trip.ui

import com.bravaren.core.ui.UIButton
import kotlinx.coroutines.flow.StateFlow

/**
 * The trip list sheet: its title, the add-trip row and the user's trips.
 */
class TripsUiModel(
    val onBack: () -> Unit,
    val title: String,
    val addButton: UIButton<Unit>,
    val trips: StateFlow<List<TripUiModel>>,
)
