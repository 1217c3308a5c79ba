package com.bravaren.android.jupiter.app.feature.main

/** Observes AppState and start the app when [AppState.State.Main] comes through */
internal class AppStateObserver(private val activity: MainActivity) {
    /**
     * Each Main emission launches the app flow again with the activity's current intent. All other
     * states are ignored.
     */
    suspend fun observe() {
        activity.appState.state.collect { state ->
            when (state) {
                AppState.State.Main -> {
                    activity.launchNewAppFlow(activity.intent)
                }
                else -> {}
            }
        }
    }
}
