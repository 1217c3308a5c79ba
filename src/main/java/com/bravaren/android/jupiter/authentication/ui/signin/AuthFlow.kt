/*
 * Builds an authentication flow as a nested navigation graph with six destinations: landing, sign
 * up, sign in, password reset, reset confirmation and one-time code. The flow also holds the
 * Compose screens those destinations draw. All destinations receive the same AuthFlowViewModel and
 * SignInActionViewModel instances, so input such as the email typed on the landing screen is still
 * there on the sign-in and sign-up screens. Sign-in results flow back through ObserveSignInState:
 * a success clears both view models and then calls the caller's continueAction, and an error with
 * a text message shows an error snackbar. The screen composables read view-model state, forward
 * user input back through view-model calls, and turn loading or blocked states into disabled
 * buttons.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.AnimatedVisibilityScope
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
import androidx.navigation.compose.composable
import com.squareup.moshi.Moshi
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.autofill
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.TermsAndConditionsText
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import org.koin.core.context.GlobalContext
import com.bravaren.android.jupiter.authentication.ui.BlockedUserTimerViewModel
import org.koin.androidx.compose.getViewModel
import timber.log.Timber
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.ui.theme.PreviewTheme
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.PasswordTextInputField
import com.bravaren.core.ui.theme.Mod
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.withStyle
import com.bravaren.core.ui.components.BaseTextInputFieldNoPadding
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.theme.Lux
import androidx.compose.foundation.layout.width

/**
 * Entry point of the flow; most dependencies default to Koin lookups, so callers usually pass only
 * analyticsParams and continueAction. The two view models are created once here and passed to
 * every destination, which is what lets the screens share entered data. continueAction runs on
 * guest continue and on successful sign-in, after both view models are reset.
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
    // The controller is remembered inside this composable, so the nested back stack belongs to
    // this flow and survives recomposition; every destination gets it so its screen can navigate
    // to the others.
    val navController = rememberNavController()
    NavHost(
        navController = navController,
        startDestination = NavigationDestination.Authentication.Landing.route
    ) {
        // The landing destination is the start route and is the only one that receives the
        // caller's description, toolbar, guest-login, header and analytics options.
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
                analyticsParams = analyticsParams,
                backStackEntry = it
            )
        }
        composable(
            route = NavigationDestination.Authentication.SignUp.route
        ) {
            AuthFlowSignUpContent(
                authFlowViewModel = authFlowViewModel,
                signInActionViewModel = signInActionViewModel,
                bottomSheetViewModel = bottomSheetViewModel,
                navController = navController,
                backStackEntry = it
            )
        }
        // The sign-in and one-time-code destinations also get the Moshi instance; sign-up and
        // password reset do not.
        composable(NavigationDestination.Authentication.SignIn.route) {
            AuthFlowSignInContent(
                authFlowViewModel = authFlowViewModel,
                signInActionViewModel = signInActionViewModel,
                bottomSheetViewModel = bottomSheetViewModel,
                navController = navController,
                moshi = moshi,
                backStackEntry = it
            )
        }
        composable(NavigationDestination.Authentication.PasswordReset.route) {
            AuthFlowPasswordResetContent(
                authFlowViewModel = authFlowViewModel,
                navController = navController,
                backStackEntry = it
            )
        }
        composable(NavigationDestination.Authentication.PasswordResetConfirmation.route) {
            AuthFlowPasswordResetConfirmationContent(
                authFlowViewModel = authFlowViewModel,
                navController = navController,
                backStackEntry = it
            )
        }
        // This registration passes the destination object itself rather than its route string,
        // unlike the other five.
        composable(NavigationDestination.Authentication.OTP) {
            AuthFlowOtpContent(
                signInActionViewModel = signInActionViewModel,
                navController = navController,
                moshi = moshi,
                backStackEntry = it
            )
        }
    }
    // Keyed on the map, so the parameters are copied into the sign-in view model on first
    // composition and again whenever an unequal map is passed.
    LaunchedEffect(analyticsParams) {
        signInActionViewModel.analyticsParams = analyticsParams
    }
    // Runs beside the NavHost rather than inside one destination, so a sign-in success or error is
    // handled whichever screen is showing.
    ObserveSignInState(
        continueAction = continueAction,
        signInActionViewModel = signInActionViewModel,
        authFlowViewModel = authFlowViewModel
    )
    // Keyed on Unit, so nothing runs until the flow leaves composition; at that point the shared
    // bottom sheet is closed so it does not stay open over whatever screen follows.
    DisposableEffect(Unit) {
        onDispose {
            bottomSheetViewModel.close()
        }
    }
}


// The destinations' contents: each builds the navigation content class for its screen and runs it
// with the destination's scope and back stack entry.
@Composable
private fun AnimatedVisibilityScope.AuthFlowLandingContent(
    authFlowViewModel: AuthFlowViewModel,
    signInActionViewModel: SignInActionViewModel,
    description: AuthFlowDescriptionUiModel,
    backAction: (() -> Unit)?,
    closeAction: (() -> Unit)?,
    allowGuestLogin: Boolean,
    showToolBar: Boolean,
    continueAction: () -> Unit,
    bottomSheetViewModel: BottomSheetViewModel,
    landingHeaderComposable: (@Composable () -> Unit)?,
    navController: NavHostController,
    analyticsManager: AnalyticsManager,
    analyticsParams: Map<AnalyticsParam, String>,
    backStackEntry: NavBackStackEntry,
) = SelectAuthMethodContent(
    bottomSheetViewModel = bottomSheetViewModel,
    continueAction = continueAction,
    closeAction = closeAction,
    backAction = backAction,
    description = description,
    authFlowViewModel = authFlowViewModel,
    signInActionViewModel = signInActionViewModel,
    allowGuestLogin = allowGuestLogin,
    landingHeaderComposable = landingHeaderComposable,
    showToolBar = showToolBar,
    analyticsManager = analyticsManager,
    analyticsParams = analyticsParams,
    navHostController = navController,
)(this, backStackEntry)

/**
 * Arguments are positional and must match EmailSignUpContent's parameter order: bottom sheet, auth
 * flow, sign-in action, then the controller.
 */
@Composable
private fun AnimatedVisibilityScope.AuthFlowSignUpContent(
    authFlowViewModel: AuthFlowViewModel,
    signInActionViewModel: SignInActionViewModel,
    bottomSheetViewModel: BottomSheetViewModel,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) = EmailSignUpContent(bottomSheetViewModel, authFlowViewModel, signInActionViewModel, navController)(this, backStackEntry)

/**
 * Same positional order as sign-up, with Moshi appended as the last argument.
 */
@Composable
private fun AnimatedVisibilityScope.AuthFlowSignInContent(
    authFlowViewModel: AuthFlowViewModel,
    signInActionViewModel: SignInActionViewModel,
    bottomSheetViewModel: BottomSheetViewModel,
    navController: NavHostController,
    moshi: Moshi,
    backStackEntry: NavBackStackEntry,
) = EmailSignInContent(bottomSheetViewModel, authFlowViewModel, signInActionViewModel, navController, moshi)(this, backStackEntry)

/**
 * Password reset needs only the auth flow view model and the controller, not the sign-in action
 * view model.
 */
@Composable
private fun AnimatedVisibilityScope.AuthFlowPasswordResetContent(
    authFlowViewModel: AuthFlowViewModel,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) = PasswordResetRoute(authFlowViewModel, navController)(this, backStackEntry)

@Composable
private fun AnimatedVisibilityScope.AuthFlowPasswordResetConfirmationContent(
    authFlowViewModel: AuthFlowViewModel,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) = PasswordResetConfirmationRoute(authFlowViewModel, navController)(this, backStackEntry)

@Composable
private fun AnimatedVisibilityScope.AuthFlowOtpContent(
    signInActionViewModel: SignInActionViewModel,
    navController: NavHostController,
    moshi: Moshi,
    backStackEntry: NavBackStackEntry,
) = OtpVerificationRoute(moshi, signInActionViewModel, navController)(this, backStackEntry)

// Reacts to sign-in results by resetting the flow or showing an error snackbar.
@Composable
fun ObserveSignInState(
    continueAction: () -> Unit,
    signInActionViewModel: SignInActionViewModel,
    authFlowViewModel: AuthFlowViewModel,
    provider: SnackbarProvider = get()
) {
    // observeAsState yields null until the LiveData has emitted a value, so every read below is
    // null-safe and a null state falls into the else branch.
    val signInState: Resource<out Any, out GenericError>? by signInActionViewModel.uiState.observeAsState()
    // The effect restarts only when the status changes. A second error arriving while the status
    // is already ERROR does not run it again. For example, ERROR then LOADING then ERROR shows two
    // snackbars, while ERROR followed directly by ERROR shows one.
    LaunchedEffect(signInState?.status) {
        when (signInState?.status) {
            ResourceStatus.SUCCESS -> {
                resetViewModelsAndLeave(
                    signInActionViewModel = signInActionViewModel,
                    continueAction = continueAction,
                    authFlowViewModel = authFlowViewModel
                )
            }

            ResourceStatus.ERROR -> {
                // Only AppError.TextError and CosmosError.TextError carry a message shown to the
                // user; any other error type, or a null errorData, leaves the screen without a
                // snackbar.
                signInState?.errorData?.let { errorData ->
                    val error = when (errorData) {
                        is AppError.TextError -> errorData.message
                        is CosmosError.TextError -> errorData.message
                        else -> null
                    }

                    error?.let {
                        provider.show(it, SnackbarConfig(severity = SnackbarSeverity.Error))
                    }
                }
            }

            else -> Unit
        }
    }
}

/**
 * Order matters: both view models are cleared and authScreenShown is recorded before
 * continueAction hands control to the caller, so the caller never acts while the flow's state is
 * still filled in. This is shared by a successful sign-in and the guest continue button.
 */
private fun resetViewModelsAndLeave(
    signInActionViewModel: SignInActionViewModel,
    authFlowViewModel: AuthFlowViewModel,
    continueAction: () -> Unit
) {
    authFlowViewModel.reset()
    authFlowViewModel.authScreenShown()
    signInActionViewModel.reset()
    continueAction()
}

// Sign-in method screen: email field, social sign-in buttons and terms text.
@Composable
internal fun SelectAuthMethod(
    description: AuthFlowDescriptionUiModel,
    continueAction: () -> Unit,
    closeAction: (() -> Unit)?,
    backAction: (() -> Unit)?,
    signIn: () -> Unit,
    signUp: () -> Unit,
    authFlowViewModel: AuthFlowViewModel,
    signInActionViewModel: SignInActionViewModel,
    snackbarProvider: SnackbarProvider = remember { GlobalContext.get().get() },
    allowGuestLogin: Boolean,
    headerComposable: @Composable (() -> Unit)?,
    showToolbar: Boolean,
    metadataRepository: MetadataRepository = remember { GlobalContext.get().get() },
) {
    // The metadata only decides whether the terms text at the bottom is drawn; without a current
    // region code, that text is left out.
    val metadata by metadataRepository.metadata.collectAsState()

    val emailValidationState by authFlowViewModel.emailValidationUiState.observeAsState()

    // This check runs during composition. After the message is shown, the view model is asked to
    // reset the validation error so the snackbar is raised for that error only once. Error data
    // that is not an AppError.TextError is neither shown nor reset here.
    if (emailValidationState?.status == ResourceStatus.ERROR) {
        val appError = emailValidationState?.errorData
        if (appError is AppError.TextError) {
            snackbarProvider.show(
                appError.message,
                SnackbarConfig(SnackbarSeverity.Error),
            )
            authFlowViewModel.resetEmailValidationError()
        }
    }

    // Each social provider gets its own remembered launcher, so the activity result is routed to
    // the matching view-model handler even after recomposition.
    val signInActivityResultGoogle: ActivityResultLauncher<Intent> =
        rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> signInActionViewModel.handleGoogleActivityResult(result) }

    val signInActivityResultFacebook: ActivityResultLauncher<Intent> =
        rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> signInActionViewModel.handleFacebookActivityResult(result) }

    // email is both displayed here and written back through authFlowViewModel.email.value by
    // typing and autofill, so the view model holds the single copy of the address.
    val email by authFlowViewModel.email.collectWhenStarted()
    val emailError by authFlowViewModel.emailError.collectWhenStarted()

    Column {
        if (showToolbar) {
            LuxToolbar(
                onBack = backAction,
                onClose = closeAction,
                title = null
            )
        }
        Column(
            Modifier
                .padding(
                    start = Paddings.standard,
                    top = Paddings.standard,
                    end = Paddings.standard,
                    bottom = 0.dp
                )
                .verticalScroll(rememberScrollState())
        ) {
            // The guest option sits alone at the top end of the row; it skips authentication and
            // goes through the same reset-and-leave path as a successful sign-in. It is disabled
            // only while the email check is loading.
            if (allowGuestLogin) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.End) {
                    Button.Tertiary(
                        size = Button.Size.Small,
                        text = stringResource(R.string.continue_label),
                        enabled = emailValidationState?.status != ResourceStatus.LOADING
                    ) {
                        resetViewModelsAndLeave(signInActionViewModel, authFlowViewModel, continueAction)
                    }
                }
            }
            // The built-in logo and description appear only when the caller supplies no header
            // composable; a supplied header replaces all three.
            if (headerComposable == null) {
                Image(
                    painter = painterResource(id = R.drawable.ic_le_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 33.dp)
                        .height(40.dp)
                        .fillMaxWidth(),
                    alignment = Alignment.Center
                )
                VerticalSpacer(Spacing.triple)
                // Spacing depends on whether secondaryText exists. With primary text only, the
                // body style is used and the text gets two double spacings of bottom padding. With
                // both texts, the primary uses bodyMedium with no bottom padding, and the
                // secondary text takes the double spacer above it and the large bottom padding.
                description.primaryText?.let {
                    Text(
                        text = stringResource(it),
                        textAlign = TextAlign.Center,
                        style = if (description.secondaryText == null) LuxStyle.body else LuxStyle.bodyMedium,
                        modifier = Modifier
                            .padding(
                                bottom = if (description.secondaryText == null) {
                                    Spacing.double + Spacing.double
                                } else {
                                    0.dp
                                }
                            )
                            .fillMaxWidth()
                    )
                }
                description.secondaryText?.let {
                    VerticalSpacer(Spacing.double)
                    Text(
                        text = stringResource(it),
                        textAlign = TextAlign.Center,
                        style = LuxStyle.body,
                        modifier = Modifier
                            .padding(bottom = Spacing.double + Spacing.double)
                            .fillMaxWidth()
                    )
                }
            } else {
                headerComposable.invoke()
            }
            // Each edit writes the new value and clears the email error, so a field rejected
            // earlier enables the continue button again as soon as the user types.
            InputField(
                value = email,
                label = stringResource(id = R.string.email_label),
                modifier = Modifier
                    .fillMaxWidth()
                    .autofill(
                        autofillTypes = listOf(AutofillType.Username, AutofillType.EmailAddress),
                        onFill = { authFlowViewModel.email.value = it }
                    ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                onValueChange = {
                    authFlowViewModel.email.value = it
                    authFlowViewModel.resetEmailError()
                },
                errorText = emailError?.let { stringResource(it) }
            )
            // Enabled only when there is no email error and no email check in flight, which blocks
            // a second existence check while one is running.
            Button.Primary(
                text = stringResource(R.string.continue_auth_label),
                modifier = Modifier
                    .padding(top = Margins.standard)
                    .fillMaxWidth(),
                size = Button.Size.Large,
                enabled = emailError == null && emailValidationState?.status != ResourceStatus.LOADING,
            ) {
                // The existence check starts only if local validation passes. Both navigation
                // callbacks are passed in so the view model can call signIn or signUp depending on
                // the result.
                if (authFlowViewModel.validateEmail()) authFlowViewModel.checkEmailExistence(
                    email = email,
                    signIn = signIn,
                    signUp = signUp,
                )
            }
            // All three children have weight 1, so each divider and the "or" label take an equal
            // third of the row's width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Margins.standard),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Divider(
                    modifier = Modifier.weight(1f, true),
                    color = Palette.black16,
                    thickness = 1.dp
                )

                Text(
                    text = stringResource(id = R.string.welcome_or),
                    style = LuxStyle.subscriptLite,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f, true)
                )

                Divider(
                    modifier = Modifier.weight(1f, true),
                    color = Palette.black16,
                    thickness = 1.dp
                )
            }

            // Facebook sign-in has an extra gate beyond the loading check: the view model's
            // allowFacebookLogin flag.
            Button.IconTextButton(
                text = stringResource(R.string.facebook_auth_label),
                icon = R.drawable.ic_fb,
                modifier = Modifier.fillMaxWidth(),
                isEnabled = authFlowViewModel.allowFacebookLogin && emailValidationState?.status != ResourceStatus.LOADING
            ) {
                signInActionViewModel.loginFacebook(launcher = signInActivityResultFacebook)
            }

            Button.IconTextButton(
                text = stringResource(R.string.google_auth_label),
                icon = R.drawable.ic_google,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Margins.small),
                isEnabled = emailValidationState?.status != ResourceStatus.LOADING
            ) {
                signInActionViewModel.loginGoogle(launcher = signInActivityResultGoogle)
            }

            metadata?.currentRegion?.code?.let {
                TermsAndConditionsText(
                    stringResource(id = R.string.welcome_terms_alert),
                    modifier = Modifier
                        .padding(top = Margins.small, bottom = Margins.big)
                        .fillMaxWidth(),
                    regionCode = it,
                    style = LuxStyle.subscriptLite
                )
            }
        }
    }
}

// Password step of the email sign-in flow: wires the password field, the sign-in and
// verification-code actions, and the blocked-user timer together.
@Composable
internal fun EmailSignIn(
    authFlowViewModel: AuthFlowViewModel,
    signInActionViewModel: SignInActionViewModel,
    blockedUserTimerViewModel: BlockedUserTimerViewModel = getViewModel(),
    forgotPasswordClicked: () -> Unit,
    backClicked: () -> Unit,
    verificationCodeClicked: (email: String, maskedPhoneNumber: String) -> Unit
) {
    // password and passwordErrorRes come from StateFlows, while uiState and errorText come from
    // LiveData; the LiveData values are null until the first emission.
    val password by authFlowViewModel.password.collectAsState()
    val uiState by signInActionViewModel.uiState.observeAsState()
    val errorText by signInActionViewModel.errorText.observeAsState()
    val passwordErrorRes by authFlowViewModel.passwordError.collectAsState()
    val maskedPhoneNumber by authFlowViewModel.maskedPhoneNumber.collectAsState()

    // Login starts only when password validation passes. It reads email and password from the view
    // model's current values at click time, not from the values captured at composition.
    val onSignInClicked = {
        if (authFlowViewModel.validateSignInPassword()) {
            signInActionViewModel.login(authFlowViewModel.email.value, authFlowViewModel.password.value)
        }
    }

    // Re-evaluate the block timer whenever the sign-in result changes
    LaunchedEffect(uiState) {
        blockedUserTimerViewModel.tryToSetTimer(uiState?.errorData)
    }

    // The password error shown prefers the sign-in view model's errorText; the local validation
    // message appears only when that text is null. uiState is passed as a State object so the form
    // reads it each time it recomposes.
    RenderEmailSignInPassword(
        password = password,
        maskedPhoneNumber = maskedPhoneNumber,
        onPasswordChange = authFlowViewModel::onPasswordChange,
        onForgotPasswordClicked = forgotPasswordClicked,
        onSignInClicked = onSignInClicked,
        onVerificationCodeClicked = {
            Timber.d("Verification code clicked")
            maskedPhoneNumber?.let { verificationCodeClicked(authFlowViewModel.email.value, it) }
        },
        errorText = errorText ?: passwordErrorRes?.let { stringResource(it) },
        uiState = signInActionViewModel.uiState.observeAsState(),
        blockerUserTimerState = blockedUserTimerViewModel.timerValue.observeAsState(0),
        isTimeBlockedStateFlow = blockedUserTimerViewModel.isBlocked.observeAsState(false),
        backClicked = backClicked
    )

    // Keyed on the timer view model, so start runs once per instance. On leaving the screen,
    // disposal clears the sign-in error and the password and stops the timer, so a later visit
    // starts empty.
    DisposableEffect(blockedUserTimerViewModel) {
        blockedUserTimerViewModel.start()
        // Called inside the effect's body, so whatever it returns is the disposal this
        // DisposableEffect runs when the screen leaves composition.
        SignInDisposeEffect(signInActionViewModel, authFlowViewModel, blockedUserTimerViewModel)
    }
}

@Composable
private fun BlockedUserTimer(blockerUserTimerState: State<Int>) {
    // Zero or negative remaining time draws nothing, so the banner disappears once the countdown
    // reaches 0.
    if (blockerUserTimerState.value > 0) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Margins.standard)
                .background(color = Palette.redLight, RoundedCornerShape(2.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Remaining seconds shown as minutes and zero-padded seconds
            val minutes = ((blockerUserTimerState.value % 3600) / 60)
            val second = ((blockerUserTimerState.value % 3600) % 60)
            Text(
                text = stringResource(
                    id = R.string.blocked_user_timer,
                    "$minutes:" + String.format("%02d", second)
                ),
                modifier = Modifier.padding(Paddings.standard),
                style = LuxStyle.body2
            )
        }
    }
}

@Preview
@Composable
private fun PreviewRenderEmailSignInPassword() {
    PreviewTheme {
        ComposableSingletonsAuthFlow.lambda_1()
    }
}

// Email sign-in password form: the toolbar, the welcome title with the blocked-user
// timer, the password field, the sign-in and code buttons, and the sent-to notice.
@Composable
internal fun RenderEmailSignInPassword(
    password: String,
    maskedPhoneNumber: String?,
    onPasswordChange: (String) -> Unit,
    onForgotPasswordClicked: () -> Unit,
    onSignInClicked: () -> Unit,
    onVerificationCodeClicked: () -> Unit,
    errorText: String?,
    uiState: State<Resource<out Any, out GenericError>?>,
    blockerUserTimerState: State<Int>,
    isTimeBlockedStateFlow: State<Boolean>,
    backClicked: () -> Unit,
) {
    // Loading and blocked are treated alike. Either one disables the sign-in and send-code
    // buttons, while the forgot-password button stays enabled.
    val actionLoading = uiState.value?.status == ResourceStatus.LOADING || isTimeBlockedStateFlow.value
    val passwordFocusRequester = remember { FocusRequester() }

    // Keyed on Unit, so the password field is focused once when the form first enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        passwordFocusRequester.requestFocus()
    }
    Column {
        LuxToolbar(onBack = backClicked)
        Column(
            modifier = Mod.block.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Spacing.triple),
        ) {
            Column {
                Text(
                    stringResource(R.string.welcome_back_title),
                    style = LuxStyle.pageHeading,
                )
                BlockedUserTimer(blockerUserTimerState)
            }
            PasswordTextInputField(
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(passwordFocusRequester)
                    .autofill(
                        autofillTypes = listOf(AutofillType.Password),
                        onFill = {
                            onPasswordChange(it)
                        },
                    ),
                password = password,
                label = stringResource(R.string.password_label),
                errorText = errorText,
                onValueChanged = {
                    onPasswordChange(it)
                },
            )
            Button.Primary(
                size = Button.Size.Large,
                text = stringResource(R.string.log_in_with_password_label),
                modifier = Modifier
                    .fillMaxWidth(),
                enabled = !actionLoading,
                onClick = onSignInClicked,
            )
            Button.Tertiary(
                size = Button.Size.Small,
                text = stringResource(R.string.forgot_password_label),
                enabled = true,
                onClick = onForgotPasswordClicked,
            )
            // Code-based sign-in is offered only when the account has a masked phone number; the
            // notice naming that number is drawn below the inner column under the same condition.
            if (maskedPhoneNumber != null) {
                FullWidthRow {}
                Button.Secondary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.send_code_label),
                    modifier = Modifier
                        .fillMaxWidth(),
                    enabled = !actionLoading,
                    onClick = onVerificationCodeClicked,
                )
            }
        }
        if (maskedPhoneNumber != null) {
            Text(
                text = stringResource(R.string.code_be_sent_to_label, maskedPhoneNumber),
                modifier = Mod.hat,
                style = LuxStyle.subscript,
            )
        }
    }
}

@Composable
fun EmailSignUp(
    authFlowViewModel: AuthFlowViewModel,
    signInActionViewModel: SignInActionViewModel,
    metadataRepository: MetadataRepository = get(),
    backClicked: () -> Unit
) {
    val firstName by authFlowViewModel.firstName.collectWhenStarted()
    val lastName by authFlowViewModel.lastName.collectWhenStarted()
    val password by authFlowViewModel.password.collectWhenStarted()
    val passwordValid by authFlowViewModel.passwordValid.collectWhenStarted()
    val terms by authFlowViewModel.terms.collectWhenStarted()
    val firstNameError by authFlowViewModel.firstNameError.collectWhenStarted()
    val lastNameError by authFlowViewModel.lastNameError.collectWhenStarted()
    val passwordError by authFlowViewModel.passwordError.collectWhenStarted()
    val signUpTermsError by authFlowViewModel.signUpTermsError.collectWhenStarted()
    val uiState by signInActionViewModel.uiState.observeAsState()
    val lastNameFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val metadata by metadataRepository.metadata.collectAsState()

    // Validation errors are cleared on first composition and again whenever the metadata value
    // changes, so messages from an earlier attempt are not shown on entry.
    LaunchedEffect(metadata) {
        authFlowViewModel.resetErrors()
    }

    Column {
        LuxToolbar(onBack = backClicked)
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            Text(
                text = stringResource(R.string.nice_to_meet_you_title),
                modifier = Mod.block,
                style = LuxStyle.pageHeading
            )
            // The greeting has the address from the view model on a second line, in bold, so the
            // user sees which email the account will be created for.
            Text(
                text = buildAnnotatedString {
                    append(stringResource(R.string.sign_up_welcome_label) + "\n")
                    val email = authFlowViewModel.email.value
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(email)
                    }
                },
                modifier = Mod.block,
                style = LuxStyle.body
            )
            Spacer(Mod.slab)
            BaseTextInputFieldNoPadding(
                modifier = Mod.block.fillMaxWidth(),
                label = stringResource(R.string.first_name_label),
                value = firstName,
                onValueChange = {
                    authFlowViewModel.onFirstNameChange(it.take(40))
                    authFlowViewModel.resetFirstnameError()
                },
                isError = firstNameError != null,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    autoCorrect = true,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = { lastNameFocusRequester.requestFocus() })
            )
            firstNameError?.let {
                ErrorText(stringResource(it), Mod.bucket)
            }
            Spacer(Mod.slab)
            BaseTextInputFieldNoPadding(
                modifier = Mod.block
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .focusRequester(lastNameFocusRequester)
                    .autofill(listOf(AutofillType.PersonLastName)) {
                        authFlowViewModel.onLastNameChange(it)
                        authFlowViewModel.resetLastNameError()
                    },
                label = stringResource(R.string.last_name_label),
                value = lastName,
                onValueChange = {
                    authFlowViewModel.onLastNameChange(it.take(80))
                    authFlowViewModel.resetLastNameError()
                },
                isError = lastNameError != null,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    autoCorrect = true,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = { passwordFocusRequester.requestFocus() })
            )
            lastNameError?.let {
                ErrorText(stringResource(it), Mod.bucket)
            }
            Spacer(Mod.slab)
            PasswordTextInputField(
                modifier = Mod.block
                    .fillMaxWidth()
                    .focusRequester(passwordFocusRequester)
                    .autofill(listOf(AutofillType.NewPassword)) {
                        authFlowViewModel.onPasswordChange(it)
                    },
                password = password,
                label = stringResource(R.string.create_password_label),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                onValueChanged = { authFlowViewModel.onPasswordChange(it) }
            )
            // The view model's password error resource becomes the hint text and passwordValid
            // chooses the icon and colour; when both are null, the default tip is shown.
            PasswordGenerationHint(passwordError, passwordValid, Mod.bucket)
            // The terms checkbox and its text appear only when a region code is known. Each toggle
            // updates the view model and clears the terms error; the terms error below is shown
            // whenever it is set.
            metadata?.currentRegion?.code?.let { regionCode ->
                Row(modifier = Modifier.padding(top = Margins.standard)) {
                    Checkbox(
                        checked = terms,
                        onCheckedChange = {
                            authFlowViewModel.onTermsChange(it)
                            authFlowViewModel.resetTermsError()
                        },
                        colors = CheckboxDefaults.colors(
                            uncheckedColor = Lux.colors.secondaryContent,
                            checkedColor = Lux.colors.primaryContent,
                            checkmarkColor = Lux.colors.material.primary
                        )
                    )
                    TermsAndConditionsText(
                        stringResource(R.string.terms_label),
                        Modifier.padding(top = Paddings.small),
                        regionCode,
                        LuxStyle.subscriptLite
                    )
                }
            }
            signUpTermsError?.let {
                ErrorText(stringResource(it), Mod.block)
            }
            // Positional arguments are size, label, modifier and enabled. The button is disabled
            // while the sign-in view model reports LOADING, so a pending sign-up cannot be sent
            // twice.
            Button.Primary(
                Button.Size.Large,
                stringResource(R.string.create_account_label),
                Mod.block
                    .fillMaxWidth()
                    .padding(top = Margins.standard, bottom = Margins.standard),
                uiState?.status != ResourceStatus.LOADING
            ) {
                // Sign-up runs only if the view model's validation passes. The names and password
                // come from the collected state, while the email comes from the view model's
                // current value.
                if (authFlowViewModel.validateSignUp()) {
                    signInActionViewModel.signUp(
                        email = authFlowViewModel.email.value,
                        firstName = firstName,
                        lastName = lastName,
                        password = password
                    )
                }
            }
        }
    }
}

// Icon and text tinted by the password check result: true = valid, false = invalid, null = not checked yet.
@Composable
fun PasswordGenerationHint(
    hintRes: Int? = null,
    isValid: Boolean? = null,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.padding(top = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The three cases cover every value of the nullable flag, so exactly one icon is chosen;
        // for example, isValid = null gives the info icon.
        val painter = when {
            isValid == true -> R.mipmap.pwd_check
            isValid == false -> R.mipmap.pwd_error
            else -> R.mipmap.pwd_info
        }
        Image(
            painter = painterResource(id = painter),
            modifier = Modifier
                .width(13.dp)
                .height(13.dp),
            contentDescription = null
        )
        Box(modifier = Modifier.width(5.dp))
        Text(
            text = stringResource(hintRes ?: R.string.welcome_pwd_tip),
            color = when {
                isValid == true -> Lux.colors.success
                isValid == false -> Lux.colors.material.error
                else -> Lux.colors.disabledContent
            },
            style = LuxStyle.subscript,
        )
    }
}
