/*
 * Holds the calendar header's chip data, and its getters derive each chip's clickable and
 * greyed-out state from enabled, maxCapacity and totalCost, which are read through Compose state
 * so the result follows changes.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

class CalendarHeaderUiModel(
    val levelName: String,
    val duration: String?,
    val occupancy: String,
    val maxCapacity: MaxCapacityUiModel? = null,
    val showFilterByRoom: Boolean,
    val totalCost: MutableState<TotalCostUiModel?>? = null,
    val enabled: MutableState<Boolean> = mutableStateOf(true),
    val luxPlusToggle: State<Boolean?> = mutableStateOf(null),
    val showLuxPlusPricing: State<Boolean?> = luxPlusToggle
) {
    companion object {
        /**
         * A placeholder; filterByRoomClickable compares against this exact instance by reference,
         * because the class keeps the default identity equals.
         */
        val EMPTY = CalendarHeaderUiModel(
            levelName = "",
            duration = "…",
            occupancy = "…",
            showFilterByRoom = true
        )
    }

    val loyalty: Boolean
        get() = showLuxPlusPricing.value == true

    val durationChipClickable: Boolean
        get() = enabled.value && maxCapacity == null && totalCost?.value == null

    val occupancyChipClickable: Boolean
        get() = enabled.value && (maxCapacity != null || totalCost?.value == null)

    val durationChipGreyOut: Boolean
        get() = !enabled.value || maxCapacity != null

    val occupancyChipGreyOut: Boolean
        get() = !enabled.value

    val filterByRoomClickable: Boolean
        get() = this != EMPTY && (maxCapacity != null || totalCost?.value == null)
}
