/*
 * Renders the password reset screen with the given AuthFlowViewModel and maps its three callbacks
 * onto this route's NavHostController. Back and change-email use navigateUp instead of a named
 * route, so both return to whichever destination opened this screen.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bravaren.android.jupiter.authentication.ui.passwordreset.PasswordResetScreen

internal class PasswordResetRoute(
    private val authFlowViewModel: AuthFlowViewModel,
    private val navHostController: NavHostController
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        // Back and change-email both navigate up; a sent reset link moves on to the confirmation.
        PasswordResetScreen(
            authFlowViewModel = authFlowViewModel,
            onBackClicked = { navHostController.navigateUp() },
            changeEmailAction = { navHostController.navigateUp() },
            onResetSuccessAction = PasswordResetConfirmationAction(navHostController)
        )
    }
}
