/*
 * Shows the forgot-password step of sign-in and sends a reset request for the email already
 * entered earlier in the flow. PasswordResetScreen gets its own reset view model from Koin and
 * reads the email from the shared AuthFlowViewModel. It shows a loading view while the request
 * runs, and otherwise draws the stateless RenderPasswordResetScreen. When the request succeeds
 * with a Token, it calls the success callback so the caller can navigate.
 */
package com.bravaren.android.jupiter.authentication.ui.passwordreset

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowViewModel
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.auth.Token
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel

/**
 * The caller owns navigation, and this composable only turns reset state into callback calls. The
 * same email value is shown and passed to requestPasswordReset, so the user sends exactly what
 * they see.
 */
@Suppress("FunctionNaming")
@Composable
fun PasswordResetScreen(
    authFlowViewModel: AuthFlowViewModel,
    changeEmailAction: () -> Unit,
    onResetSuccessAction: () -> Unit,
    onBackClicked: () -> Unit
) {
    val viewModel = koinViewModel<EmailPasswordResetViewModel>()
    val resetUiState by viewModel.uiState.collectWhenStarted()

    val userEmail by authFlowViewModel.email.collectWhenStarted()

    // The effect below is keyed only on status. Wrapping the callback keeps the latest lambda from
    // recomposition, instead of the one captured when the effect started.
    val currentOnCompleted = rememberUpdatedState(onResetSuccessAction)
    // Leave the screen once the reset request has succeeded with a token
    LaunchedEffect(resetUiState?.status) {
        // Both checks must pass: SUCCESS with null or non-Token data does not navigate. The effect
        // runs again only when status changes.
        if (resetUiState?.status == ResourceStatus.SUCCESS &&
            resetUiState?.data?.let { it is Token } == true
        ) {
            currentOnCompleted.value.invoke()
        }
    }
    // The loading view replaces the whole screen, including the toolbar and buttons, so no second
    // request can be sent while one is pending.
    if (resetUiState?.status == ResourceStatus.LOADING) {
        ShowLoading()
    } else {
        RenderPasswordResetScreen(
            userEmail,
            changeEmailAction,
            { viewModel.requestPasswordReset(userEmail) },
            onBackClicked
        )
    }
}

/**
 * Renders the layout with a fixed sample email and no-op callbacks, so no view model or Koin setup
 * is needed.
 */
@Preview(showBackground = true, name = "PasswordResetScreen")
@Suppress("FunctionName")
@Composable
private fun PreviewRenderPasswordResetScreen() {
    PreviewTheme {
        RenderPasswordResetScreen(
            email = "traveller@mail.example",
            onChangeEmailClicked = {},
            onResetPasswordClicked = {},
            onBackClicked = {}
        )
    }
}

/**
 * This layout holds no state; every user action goes out through the four callbacks.
 */
@Composable
@Suppress("FunctionName")
internal fun RenderPasswordResetScreen(
    email: String,
    onChangeEmailClicked: () -> Unit,
    onResetPasswordClicked: () -> Unit,
    onBackClicked: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LuxToolbar(onBack = onBackClicked)
        Column(
            modifier = Mod.block.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.forgot_password_title),
                style = LuxStyle.pageHeading
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(
                    R.string.forgot_password_body
                ),
                style = LuxStyle.body
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = email,
                style = LuxStyle.body
            )
            // A full-width inner column with End alignment pushes the change-email button to the
            // trailing edge.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                Button.Tertiary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.change_email_label),
                    onClick = onChangeEmailClicked
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Stretched to full width to mark it as the screen's main action, unlike the tertiary
            // button above.
            Button.Primary(
                size = Button.Size.Large,
                text = stringResource(R.string.send_reset_password_label),
                modifier = Modifier.fillMaxWidth(),
                onClick = onResetPasswordClicked
            )
        }
    }
}
