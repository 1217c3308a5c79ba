/*
 * A () -> Unit callback that pops every destination stacked above the authentication landing
 * route.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.navigation.NavHostController
import com.bravaren.core.ui.navigation.NavigationDestination

class PopToLandingAction(private val navHostController: NavHostController) : () -> Unit {
    override fun invoke() {
        // inclusive = false keeps Landing itself on the stack, so it becomes the current screen.
        navHostController.popBackStack(
            NavigationDestination.Authentication.Landing.route,
            inclusive = false
        )
    }
}
