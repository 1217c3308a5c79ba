/*
 * Supplies fade transitions for navigation: forward and back navigation use the same fade in and
 * fade out, all driven by the default spring spec in Spec.
 */
package com.bravaren.core.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut

object FadeTransition {

    val enter: EnterTransition =
        fadeIn(animationSpec = Spec.fade)

    val exit: ExitTransition =
        fadeOut(animationSpec = Spec.fade)

    val popEnter: EnterTransition =
        fadeIn(animationSpec = Spec.fade)

    val popExit: ExitTransition =
        fadeOut(animationSpec = Spec.fade)

}
