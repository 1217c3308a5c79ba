/*
 * Builds the main Compose screen for the app flow and, when the launching intent came from a push,
 * forwards that intent to AppsFlyer deep linking. Invoking the instance creates a navigation
 * controller, obtains the MainScreenViewModel bound to that controller and renders MainScreen with
 * the stored start destination.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import com.bravaren.core.domain.utils.isFromPush
import com.bravaren.core.ui.navigation.NavigationDestination
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf

/** Launches the [MainScreen] and hands push-opened intents to AppsFlyer */
internal class LaunchNewAppFlowContent(
    private val activity: MainActivity,
    private val startDestination: NavigationDestination,
    private val intent: Intent
) {
    /**
     * The opt-in is needed because resolveViewModel is marked as Koin internal API.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    operator fun invoke() {
        // Remembered, so recompositions keep the same controller and back stack.
        val navController = rememberNavController()
        // The view model lives in the activity's store, so the navController parameter takes
        // effect only when the model is first created there.
        val viewModel = resolveViewModel(
            MainScreenViewModel::class,
            activity.viewModelStore,
            extras = activity.defaultViewModelCreationExtras,
            scope = activity.getKoinScope(),
            parameters = { parametersOf(navController) },
        )
        MainScreen(
            mainScreenViewModel = viewModel,
            startDestination = startDestination,
            navController = navController,
        )
        // Checks the intent held by this object, not whatever intent the activity holds now.
        if (intent.isFromPush()) {
            activity.appsFlyer.performOnDeepLinking(intent, activity)
        }
    }
}
