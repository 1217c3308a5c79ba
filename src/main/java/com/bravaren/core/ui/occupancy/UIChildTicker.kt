/*
 * Holds the child stepper as Compose state, with one integer per child in the list, so the list's
 * size is the child count.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.ranges.IntRange

class UIChildTicker(
    val ageLabel: MutableState<String>,
    val childList: MutableState<List<Int>>,
    val isMinusEnabled: MutableState<Boolean> = mutableStateOf(false),
    val isPlusEnabled: MutableState<Boolean> = mutableStateOf(false),
    val onMinus: (UIOccupancy) -> Unit,
    val onPlus: (UIOccupancy) -> Unit,
    val onEdit: (UIOccupancy, Int, Int) -> Unit
) {
    /**
     * Read on each access, so it follows the current list rather than a snapshot taken at
     * construction.
     */
    val childCount get() = childList.value.size

    /**
     * A plain field, not Compose state, so changing it does not trigger recomposition; by default
     * it holds only the value 0.
     */
    var childAddAgeRange = IntRange(0, 0)
}
