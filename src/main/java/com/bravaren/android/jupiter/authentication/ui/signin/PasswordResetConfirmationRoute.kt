/*
 * Renders the password reset confirmation screen with the given AuthFlowViewModel. Its open-email
 * action launches the device's email client through OpenEmailClient, and dismissing runs
 * PopToLandingAction on this route's NavHostController.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bravaren.android.jupiter.authentication.ui.passwordreset.PasswordResetConfirmationScreen

internal class PasswordResetConfirmationRoute(
    private val authFlowViewModel: AuthFlowViewModel,
    private val navHostController: NavHostController
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        PasswordResetConfirmationScreen(
            authFlowViewModel = authFlowViewModel,
            onOpenEmailClientAction = OpenEmailClient,
            dismissAction = PopToLandingAction(navHostController),
        )
    }
}
