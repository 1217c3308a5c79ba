/*
 * Groups one adult ticker and one child ticker with warning and error state and a remove callback
 * into a single occupancy.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class UIOccupancy(
    val adultTicker: UIAdultTicker,
    val childTicker: UIChildTicker,
    val ageDisplay: ((Int) -> String),
    val showRemove: (() -> Boolean),
    val warning: MutableState<Int?> = mutableStateOf(null),
    val error: MutableState<Int?> = mutableStateOf(null),
    val onRemove: (UIOccupancy) -> Unit
) {
    /**
     * These read the tickers' state on each access, so for example 2 adults and a child list of
     * size 1 give 3 guests.
     */
    val adults get() = adultTicker.count.value
    val childList get() = childTicker.childList.value
    val guests get() = adults + childList.size
}
