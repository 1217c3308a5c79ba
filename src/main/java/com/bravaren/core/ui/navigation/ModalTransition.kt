package com.bravaren.core.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically

private object ModalTransition {

    /**
     * The lambda gets the full height, so the screen starts just below the bottom edge and slides
     * up.
     */
    val enter: EnterTransition =
            slideInVertically(
                    initialOffsetY = { it }, //From bottom
                    animationSpec = Spec.slide,
            )

    val exit = null

    val popEnter = null

    val popExit: ExitTransition =
            slideOutVertically(
                    targetOffsetY = { it }, //to the bottom
                    animationSpec = Spec.slide,
            )

}
