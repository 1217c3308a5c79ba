package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.navigation.NavHostController

import com.bravaren.core.ui.navigation.NavigationDestination

internal class PopToLandingAction(
    private val navHostController: NavHostController
): Function0<Unit> {
    override fun invoke() {
        // With inclusive false the landing destination stays on the stack; only the entries above
        // it are removed.
        navHostController.popBackStack(
            route = NavigationDestination.Authentication.Landing.route,
            inclusive = false,
        )
    }
}
