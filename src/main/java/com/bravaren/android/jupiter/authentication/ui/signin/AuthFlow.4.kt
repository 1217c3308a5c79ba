package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.authentication.ui.BlockedUserTimerViewModel
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import org.koin.androidx.compose.getViewModel
import timber.log.Timber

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
    val password by authFlowViewModel.password.collectAsState()
    val uiState by signInActionViewModel.uiState.observeAsState()
    val errorText by signInActionViewModel.errorText.observeAsState()
    val passwordErrorRes by authFlowViewModel.passwordError.collectAsState()
    val maskedPhoneNumber by authFlowViewModel.maskedPhoneNumber.collectAsState()

    val onSignInClicked = {
        if (authFlowViewModel.validateSignInPassword()) {
            // Reads the flows' current values at click time rather than the values captured at the
            // last recomposition.
            signInActionViewModel.login(authFlowViewModel.email.value, authFlowViewModel.password.value)
        }
    }

    // Re-evaluate the block timer whenever the sign-in result changes
    LaunchedEffect(uiState) {
        // Before any sign-in result arrives, uiState is null and null errorData is passed.
        blockedUserTimerViewModel.tryToSetTimer(uiState?.errorData)
    }

    // A sign-in error from the server takes precedence over the local password validation message.
    // Verification-code clicks do nothing while maskedPhoneNumber is null.
    RenderEmailSignInPassword(
        password = password,
        maskedPhoneNumber = maskedPhoneNumber,
        onPasswordChanged = authFlowViewModel::onPasswordChange,
        forgotPasswordClicked = forgotPasswordClicked,
        onSignInClicked = onSignInClicked,
        verificationCodeClicked = {
            Timber.d("Verification code clicked")
            maskedPhoneNumber?.let { verificationCodeClicked(authFlowViewModel.email.value, it) }
        },
        errorText = errorText ?: passwordErrorRes?.let { stringResource(it) },
        signInActionState = signInActionViewModel.uiState.observeAsState(),
        timerValue = blockedUserTimerViewModel.timerValue.observeAsState(0),
        timerObserver = blockedUserTimerViewModel.isBlocked().observeAsState(false),
        backClicked = backClicked
    )

    // Keyed on the timer view model, so start runs once per instance. On leaving the screen,
    // disposal clears the password and both error sources and stops the timer, so a later visit
    // starts empty.
    DisposableEffect(blockedUserTimerViewModel) {
        blockedUserTimerViewModel.start()
        onDispose {
            signInActionViewModel.clearErrorText()
            authFlowViewModel.clearPassword()
            authFlowViewModel.clearErrorText()
            blockedUserTimerViewModel.stop()
        }
    }
}
