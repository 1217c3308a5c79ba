/*
 * Supplies the email sign-up screen as navigation content: invoking it hides the bottom sheet's
 * close button and renders EmailSignUp with the shared view models.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import com.bravaren.core.ui.BottomSheetViewModel

class EmailSignUpContent(
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val authFlowViewModel: AuthFlowViewModel,
    private val signInActionViewModel: SignInActionViewModel,
    private val navHostController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // This runs during composition, so each recomposition repeats it.
        bottomSheetViewModel.hideCloseButton()
        // Unlike sign-in, back only pops the back stack and resets no password error.
        EmailSignUp(
            authFlowViewModel = authFlowViewModel,
            signInActionViewModel = signInActionViewModel,
            backClicked = {
                navHostController.popBackStack()
            }
        )
    }
}
