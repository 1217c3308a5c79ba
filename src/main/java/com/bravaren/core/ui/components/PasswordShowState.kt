/*
 * Each call creates a separate MutableState<Boolean> starting at false, so callers never share
 * state.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PasswordShowState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
