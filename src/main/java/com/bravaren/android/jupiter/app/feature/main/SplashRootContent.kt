/*
 * Renders SplashRootScreen with the activity's AppState each time it is invoked in composition.
 */
package com.bravaren.android.jupiter.app.feature.main

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.app.feature.splash.SplashRootScreen

/**
 * Splash content driven by the activity's [AppState].
 */
internal class SplashRootContent(private val activity: MainActivity) {
    @Composable
    operator fun invoke() {
        SplashRootScreen(appState = activity.appState)
    }
}
