/*
 * Renders the auth-method picker inside the bottom sheet, with its close button shown. It passes
 * SelectAuthMethod the description, view models, guest-login flag, optional header and toolbar
 * flag. The continue, close and back callbacks are each wrapped by intercept with a block that
 * sends DISMISS_AUTH_MODEL with the configured analytics params. The sign-in and sign-up choices
 * navigate to their authentication routes on the NavHostController.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.intercept
import com.bravaren.core.ui.navigation.NavigationDestination

/**
 * Navigation content for choosing an auth method, invoked with the destination's
 * AnimatedVisibilityScope and back stack entry.
 */
class SelectAuthMethodContent(
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val continueAction: () -> Unit,
    private val closeAction: (() -> Unit)?,
    private val backAction: (() -> Unit)?,
    private val description: AuthFlowDescriptionUiModel,
    private val authFlowViewModel: AuthFlowViewModel,
    private val signInActionViewModel: SignInActionViewModel,
    private val allowGuestLogin: Boolean,
    private val landingHeaderComposable: (@Composable () -> Unit)?,
    private val showToolBar: Boolean,
    private val analyticsManager: AnalyticsManager,
    private val analyticsParams: Map<AnalyticsParam, String>,
    private val navHostController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // This is the opposite of the email screens, which hide the button, and it runs on every
        // composition of this content.
        bottomSheetViewModel.showCloseButton()
        // Continue is reported to analytics with the same dismiss event as close and back.
        val continueActionIntercepted = continueAction.intercept {
            analyticsManager.send(AnalyticEvent.DISMISS_AUTH_MODEL, analyticsParams)
        }
        // Close and back are nullable; when either is absent, the safe call yields null, so no
        // wrapper is built and SelectAuthMethod gets null for that action.
        SelectAuthMethod(
            description,
            continueActionIntercepted,
            closeAction?.intercept {
                analyticsManager.send(AnalyticEvent.DISMISS_AUTH_MODEL, analyticsParams)
            },
            backAction?.intercept {
                analyticsManager.send(AnalyticEvent.DISMISS_AUTH_MODEL, analyticsParams)
            },
            {
                // Sign-in and sign-up both navigate by their plain route with no arguments, unlike
                // the OTP step.
                val navigationDestination = NavigationDestination.Authentication.SignIn
                navHostController.navigate(navigationDestination.route)
            },
            {
                val navigationDestination = NavigationDestination.Authentication.SignUp
                navHostController.navigate(navigationDestination.route)
            },
            authFlowViewModel,
            signInActionViewModel,
            allowGuestLogin = allowGuestLogin,
            headerComposable = landingHeaderComposable,
            showToolbar = showToolBar
        )
    }
}
