package com.bravaren.core.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally

private object PageTransition {

    /**
     * The lambda gets the full width, so the screen starts just past the right edge.
     */
    val enter: EnterTransition =
            slideInHorizontally(
                    initialOffsetX = { it }, //From right
                    animationSpec = Spec.slide
            )

    val exit = null

    val popEnter = null

    val popExit: ExitTransition =
            slideOutHorizontally(
                    targetOffsetX = { it }, //to the right
                    animationSpec = Spec.slide
            )

}
