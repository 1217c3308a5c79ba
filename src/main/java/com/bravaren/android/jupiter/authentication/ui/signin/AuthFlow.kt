package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composable
import com.squareup.moshi.Moshi
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Hosts the authentication screens. The two view models and the bottom sheet view model are
 * created once here and shared by every destination, so their state outlives navigation between
 * screens.
 */
@Composable
fun AuthFlowNavController(
    description: AuthFlowDescriptionUiModel = AuthFlowDescriptionUiModel(R.string.welcome_desc),
    analyticsManager: AnalyticsManager = get(),
    analyticsParams: Map<AnalyticsParam, String>,
    snowplowContexts: List<SnowplowContext>? = null,
    authFlowViewModel: AuthFlowViewModel = koinViewModel(),
    signInActionViewModel: SignInActionViewModel = koinViewModel(
        parameters = { parametersOf(snowplowContexts) }
    ),
    continueAction: () -> Unit,
    closeAction: (() -> Unit)? = null,
    backAction: (() -> Unit)? = null,
    allowGuestLogin: Boolean = true,
    showToolBar: Boolean = false,
    bottomSheetViewModel: BottomSheetViewModel = get(),
    landingHeaderComposable: (@Composable () -> Unit)? = null,
    moshi: Moshi = get()
) {
    // Remembered, so the back stack survives recomposition. Every screen gets this controller to
    // move within the flow.
    val navController = rememberNavController()
    NavHost(
        navController = navController,
        startDestination = NavigationDestination.Authentication.Landing.route
    ) {
        // Landing is the start destination and the only one given backAction, closeAction and the
        // analytics values.
        composable(
            route = NavigationDestination.Authentication.Landing.route
        ) {
            AuthFlowLandingContent(
                authFlowViewModel = authFlowViewModel,
                signInActionViewModel = signInActionViewModel,
                description = description,
                backAction = backAction,
                closeAction = closeAction,
                allowGuestLogin = allowGuestLogin,
                showToolBar = showToolBar,
                continueAction = continueAction,
                bottomSheetViewModel = bottomSheetViewModel,
                landingHeaderComposable = landingHeaderComposable,
                navController = navController,
                analyticsManager = analyticsManager,
                analyticsParams = analyticsParams
            )
        }
        composable(
            route = NavigationDestination.Authentication.SignUp.route
        ) {
            AuthFlowSignUpContent(
                authFlowViewModel = authFlowViewModel,
                signInActionViewModel = signInActionViewModel,
                bottomSheetViewModel = bottomSheetViewModel,
                navController = navController
            )
        }
        composable(NavigationDestination.Authentication.SignIn.route) {
            AuthFlowSignInContent(
                authFlowViewModel = authFlowViewModel,
                signInActionViewModel = signInActionViewModel,
                bottomSheetViewModel = bottomSheetViewModel,
                navController = navController,
                moshi = moshi
            )
        }
        composable(NavigationDestination.Authentication.PasswordReset.route) {
            AuthFlowPasswordResetContent(
                authFlowViewModel = authFlowViewModel,
                navController = navController
            )
        }
        composable(NavigationDestination.Authentication.PasswordResetConfirmation.route) {
            AuthFlowPasswordResetConfirmationContent(
                authFlowViewModel = authFlowViewModel,
                navController = navController
            )
        }
        composable(NavigationDestination.Authentication.OTP) {
            AuthFlowOtpContent(
                signInActionViewModel = signInActionViewModel,
                navController = navController,
                moshi = moshi
            )
        }
    }
    // Keyed on analyticsParams, so it reruns only when a non-equal map arrives, and the view model
    // always holds the latest params.
    LaunchedEffect(analyticsParams) {
        signInActionViewModel.setAnalyticsParams(analyticsParams)
    }
    // Runs at this level rather than inside one destination, so sign-in completion calls
    // continueAction whichever screen is showing.
    ObserveSignInState(
        continueAction = continueAction,
        signInActionViewModel = signInActionViewModel,
        authFlowViewModel = authFlowViewModel
    )
    // Keyed on Unit, so it is set up once. onDispose runs only when the whole flow leaves
    // composition, not on moves between screens.
    DisposableEffect(Unit) {
        onDispose {
            bottomSheetViewModel.onClose()
        }
    }
}
