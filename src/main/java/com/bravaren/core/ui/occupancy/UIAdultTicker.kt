/*
 * Holds an adult count stepper as Compose state, with an observable count and observable flags for
 * the two buttons.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Both buttons start disabled unless flags are passed in, and each callback receives a
 * UIOccupancy.
 */
class UIAdultTicker(
    val ageLabel: String,
    var count: MutableState<Int>,
    val isMinusEnabled: MutableState<Boolean> = mutableStateOf(false),
    val isPlusEnabled: MutableState<Boolean> = mutableStateOf(false),
    val onMinus: ((UIOccupancy) -> Unit),
    val onPlus: ((UIOccupancy) -> Unit)
) {

}
