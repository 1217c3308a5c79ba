/*
 * Forwards group size choices to OccupanciesUiModel and, on close, reports whether any selection
 * happened, even reselecting the same size.
 */
package com.bravaren.feature.travelpreference

import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.travelpreference.GroupSize

internal class TravelOccupancyViewModel(private val uiModel: OccupanciesUiModel) : ViewModel() {
    private var anyChangesMade = false

    fun onSelect(groupSize: GroupSize) {
        uiModel.onSelect(groupSize)
        anyChangesMade = true
    }

    fun onClose() {
        uiModel.onClose(anyChangesMade)
    }
}
