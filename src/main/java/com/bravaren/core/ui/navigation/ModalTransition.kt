/*
 * Builds a modal-style entry in a navigation graph. composeModal forwards the destination's route
 * and deep links to the Compose Navigation composable builder, wires in ModalTransition's
 * animations, and passes each back stack entry straight to content. Both slides move by the
 * screen's full height, so a 2000-pixel-tall screen starts 2000 pixels below, and both use the
 * tween in Spec.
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
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically

private object ModalTransition {

    val enter: EnterTransition =
            slideInVertically(
                    initialOffsetY = { it }, //From bottom
                    animationSpec = Spec.slide,
            )

    /**
     * A null exit or pop-enter means this destination sets no transition of its own for that case,
     * so the navigation host falls back to the enclosing graph's or its own default.
     */
    val exit = null

    val popEnter = null

    val popExit: ExitTransition =
            slideOutVertically(
                    targetOffsetY = { it }, //to the bottom
                    animationSpec = Spec.slide,
            )

}

/**
 * Registers [destination] as a modal: it slides up from the bottom and slides back down when
 * popped.
 */
fun NavGraphBuilder.composeModal(
    destination: NavigationDestination,
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    composable(
        route = destination.route,
        deepLinks = deepLinks,
        enterTransition = { ModalTransition.enter },
        exitTransition = { ModalTransition.exit },
        popEnterTransition = { ModalTransition.popEnter },
        popExitTransition = { ModalTransition.popExit },
    ) { entry -> content(entry) }
}
