package com.bravaren.android.jupiter.app.feature.main

import kotlinx.coroutines.flow.StateFlow

/**
 * Application state that dictates UI routing state.
 */
interface AppState {
    /**
     * Starts as Loading and moves to Main through updateState.
     */
    val state: StateFlow<State>

    fun updateState(state: State)

    enum class State {
        /**
         * Default state.
         */
        Loading,
        Main,
    }
}
