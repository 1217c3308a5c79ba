/*
 * Supplies the email sign-in screen as navigation content. Invoking it hides the bottom sheet's
 * close button and renders EmailSignIn, wiring its back, forgot-password and verification-code
 * callbacks to the NavHostController. The verification path turns the email and masked phone into
 * an OTP NavModel, serialises it to JSON with Moshi, URI-encodes it and stores it under
 * "nav_model" in the OTP destination's bundle. It then navigates to that destination's full route.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.NavigationDestination
import com.squareup.moshi.Moshi

/**
 * Holds the view models and navigation controller that the callbacks close over; Moshi is used
 * only to build the OTP argument.
 */
class EmailSignInContent(
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val authFlowViewModel: AuthFlowViewModel,
    private val signInActionViewModel: SignInActionViewModel,
    private val navHostController: NavHostController,
    private val moshi: Moshi
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // This runs during composition, so each recomposition repeats it.
        bottomSheetViewModel.hideCloseButton()
        // Going back first resets the password error in authFlowViewModel, then pops this screen.
        EmailSignIn(
            authFlowViewModel = authFlowViewModel,
            signInActionViewModel = signInActionViewModel,
            backClicked = {
                authFlowViewModel.resetPasswordError()
                navHostController.popBackStack()
            },
            forgotPasswordClicked = {
                navHostController.navigate(NavigationDestination.Authentication.PasswordReset.route)
            },
            verificationCodeClicked = { email, maskedPhone ->
                val destination: NavigationDestination = NavigationDestination.Authentication.OTP
                val navModel = NavigationDestination.Authentication.OTP.NavModel(email, maskedPhone)
                // The OTP screen reads its arguments as URI-encoded JSON from the destination bundle
                destination.bundle.remove("nav_model")
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(
                        moshi.adapter(NavigationDestination.Authentication.OTP.NavModel::class.java)
                            .toJson(navModel)
                    )
                )
                navHostController.navigate(destination.fullRoute)
            }
        )
    }
}
