/*
 * Exposes whether the bottom bar may show, starting at true. tryEmit on a MutableStateFlow always
 * succeeds, so both methods return true and collectors see only the latest value.
 */
package com.bravaren.android.jupiter.app.feature.main

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BottomNavBarVisibilityController {
    private val _allowBottomBar = MutableStateFlow(INITIAL_SHOW_VALUE)
    val allowBottomBar: StateFlow<Boolean> = _allowBottomBar.asStateFlow()

    fun allowBottomBar() = _allowBottomBar.tryEmit(true)

    fun disallowBottomBar() = _allowBottomBar.tryEmit(false)

    private companion object {
        const val INITIAL_SHOW_VALUE = true
    }
}
