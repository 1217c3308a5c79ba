package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.ui.autofill
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.PasswordTextInputField
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

// Email sign-in password form: the toolbar, the welcome title with the blocked-user
// timer, the password field, the sign-in and code buttons, and the sent-to notice.
@Composable
private fun RenderEmailSignInPassword(
    password: String,
    maskedPhoneNumber: String?,
    onPasswordChange: (String) -> Unit,
    onForgotPasswordClicked: () -> Unit,
    onSignInClicked: () -> Unit,
    onVerificationCodeClicked: () -> Unit,
    errorText: String?,
    uiState: State<Resource<Any, GenericError>?>,
    blockerUserTimerState: State<Int>,
    isTimeBlockedStateFlow: State<Boolean>,
    backClicked: () -> Unit,
) {
    // A null uiState counts as not loading. Either a request in flight or an active time block
    // disables both action buttons, which keeps a second sign-in or code request from being sent
    // while one is pending or the user is blocked.
    val actionLoading = uiState.value?.status == ResourceStatus.LOADING || isTimeBlockedStateFlow.value
    // Remembered so the effect and the field share one requester across recompositions.
    val passwordFocusRequester = remember { FocusRequester() }

    // Keyed on Unit, so focus is requested once when the form enters composition, not on every
    // recomposition. The effect runs after the focusRequester modifier below is attached.
    LaunchedEffect(Unit) {
        passwordFocusRequester.requestFocus()
    }
    Column {
        LuxToolbar(backClicked = backClicked)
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
            // Autofill and typing both go through onPasswordChange, so the caller's password state
            // covers both inputs.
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
                value = password,
                label = stringResource(R.string.password_label),
                errorText = errorText,
                onValueChange = {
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
            // Stays enabled even while loading or time-blocked, so recovery is always reachable.
            Button.Tertiary(
                size = Button.Size.Small,
                text = stringResource(R.string.forgot_password_label),
                enabled = true,
                onClick = onForgotPasswordClicked,
            )
            // The code option is shown only when a masked phone number is known.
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
        // Placed outside the spaced inner column, so it sits below the form without the triple
        // spacing.
        if (maskedPhoneNumber != null) {
            Text(
                text = stringResource(R.string.code_be_sent_to_label, maskedPhoneNumber),
                modifier = Mod.hat,
                style = LuxStyle.subscript,
            )
        }
    }
}
