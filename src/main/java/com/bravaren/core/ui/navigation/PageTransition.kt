/*
 * Builds a page-style entry in a navigation graph. composePage forwards the destination's route
 * and deep links to the Compose Navigation composable builder, wires in PageTransition's
 * animations, and passes each back stack entry straight to content. Both slides move by the
 * screen's full width, so on a 1080-pixel-wide screen the page starts 1080 pixels to the right,
 * and both use the tween in Spec.
 */
package com.bravaren.core.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally

private object PageTransition {

    val enter: EnterTransition =
            slideInHorizontally(
                    initialOffsetX = { it }, //From right
                    animationSpec = Spec.slide
            )

    /**
     * A null exit or pop-enter means this destination sets no transition of its own for that case,
     * so the navigation host falls back to the enclosing graph's or its own default.
     */
    val exit = null

    val popEnter = null

    val popExit: ExitTransition =
            slideOutHorizontally(
                    targetOffsetX = { it }, //to the right
                    animationSpec = Spec.slide
            )

}

/**
 * Registers [destination] as a page: it slides in from the right and slides back out to the
 * right when popped.
 */
fun NavGraphBuilder.composePage(
    destination: NavigationDestination,
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    composable(
        route = destination.route,
        deepLinks = deepLinks,
        enterTransition = { PageTransition.enter },
        exitTransition = { PageTransition.exit },
        popEnterTransition = { PageTransition.popEnter },
        popExitTransition = { PageTransition.popExit },
    ) { entry -> content(entry) }
}
