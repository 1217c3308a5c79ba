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
        // Close and back-to-sign-in both navigate up, while requesting a new link pops the back
        // stack, returning to whichever destination sits below this one.
        PasswordResetScreen(
            authFlowViewModel = authFlowViewModel,
            onClose = { navHostController.navigateUp() },
            onNavigateBackToSignInLogin = { navHostController.navigateUp() },
            onClickGetANewResetLink = {
                navHostController.popBackStack()
            }
        )
    }
}
