/*
 * Builds the splash-root navigation graph as a function over NavGraphBuilder. It registers the
 * splash destination, wiring each splash outcome to either an app-state change or a navigation
 * call, and then adds the onboarding graph.
 */
package com.bravaren.android.jupiter.app.feature.splash

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.bravaren.android.jupiter.app.feature.main.AppState
import com.bravaren.android.jupiter.app.feature.main.onboardingNavGraph
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composable

internal class SplashRootScreenNavGraph(
    private val navController: NavHostController,
    private val appState: AppState,
    private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) : (NavGraphBuilder) -> Unit {
    override fun invoke(graph: NavGraphBuilder) {
        graph.composable(NavigationDestination.Splash) {
            // Only the main outcome changes AppState instead of navigating; the other
            // continuations push routes through navController, and back pops its stack.
            SplashScreen(
                continueToMainAction = { appState.updateState(AppState.State.Main) },
                continueToAuthenticationAction = {
                    navController.navigate(NavigationDestination.Authentication.AuthOnboarding.route)
                },
                continueToWelcomeSlides = {
                    navController.navigate(NavigationDestination.WelcomeSlides.route)
                },
                continueToTravelPreference = {
                    navController.navigate(
                        NavigationDestination.TravelPreference.OnboardingFullFlow.route
                    )
                },
                backAction = { navController.popBackStack() }
            )
        }
        // Onboarding destinations go into the same builder and receive the same controller, app
        // state and bottom-sheet provider.
        graph.onboardingNavGraph(navController, appState, bottomSheetProvider)
    }
}
