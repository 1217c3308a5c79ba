/*
 * Holds the routing state in a view model, starting at Loading; updateState overwrites the value
 * that collectors see.
 */
package com.bravaren.android.jupiter.app.feature.main

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class AppStateImpl : ViewModel(), AppState {
    override val state = MutableStateFlow(AppState.State.Loading)

    override fun updateState(state: AppState.State) {
        this.state.value = state
    }
}
