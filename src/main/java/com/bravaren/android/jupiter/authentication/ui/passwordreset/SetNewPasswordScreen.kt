/*
 * Drives a set-new-password flow: the entry page validates the reset token through the view model,
 * then picks a loading indicator, an expired-link page or the password form from the observed
 * validation status. The token goes from SetNewPasswordPage into validateToken and later,
 * unchanged, into setNewPassword when the form is submitted. Password text and its validity live
 * in the view model as state flows, so the form reads them and sends edits back. Both pages use
 * the view model's cancel action for their toolbar close button.
 */
package com.bravaren.android.jupiter.authentication.ui.passwordreset

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.android.jupiter.authentication.ui.signin.PasswordGenerationHint
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.autofill
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.PasswordTextInputField
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import org.koin.androidx.compose.getViewModel

@Composable
fun SetNewPasswordPage(
    token: String,
    viewModel: SetNewPasswordViewModel = getViewModel()
) {
    val state by viewModel.tokenValidationState.collectAsState()

    // Keyed on token, so validation runs on first composition and again only when a different
    // token arrives, not on every recomposition.
    LaunchedEffect(token) {
        viewModel.validateToken(token)
    }

    // Any status other than these three renders nothing.
    when (state.status) {
        ResourceStatus.LOADING -> {
            ShowLoading()
        }

        ResourceStatus.SUCCESS -> {
            EnterNewPasswordPage(viewModel, token, viewModel::cancel)
        }

        ResourceStatus.ERROR -> {
            // Only a TextError with status 401 leads to the expired page; any other error, or a
            // null errorData, falls through to the password form.
            val error = state.errorData

            // A 401 means the reset token is no longer valid
            if (error is CosmosError.TextError && error.status == 401) {
                ExpiredPage(viewModel::cancel)
            } else {
                EnterNewPasswordPage(viewModel, token, viewModel::cancel)
            }
        }

        else -> {}
    }
}

@Composable
private fun ExpiredPage(
    cancelAction: () -> Unit
) {
    Column {
        LuxToolbar(onClose = cancelAction)
        Column(Mod.block.fillMaxSize()) {
            // Weights 1 and 9 split the leftover height so the text and button sit about a tenth
            // of the way down; for example, 100dp spare gives 10dp above and 90dp below.
            Spacer(Modifier.weight(1f))

            Text(
                text = stringResource(R.string.reset_password_expired),
                modifier = Mod.block.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = LuxStyle.pageHeading
            )
            Text(
                text = stringResource(R.string.reset_password_expired_description),
                modifier = Mod.block.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = LuxStyle.body
            )

            Spacer(Mod.block)

            Button.Primary(
                Button.Size.Large,
                text = stringResource(R.string.reset_password_expired_button),
                modifier = Mod.block.fillMaxWidth(),
                onClick = cancelAction
            )

            Spacer(Modifier.weight(9f))
        }
    }
}

@Composable
@Preview
private fun ExpiredPagePreview() {
    ExpiredPage {}
}

@Composable
private fun EnterNewPasswordPage(
    model: SetNewPasswordViewModel,
    token: String,
    cancelAction: () -> Unit
) {
    // These are kept as State objects rather than delegated values, so the submit lambda reads
    // password.value when the button is clicked.
    val password = model.password.collectAsState()
    val passwordValid = model.passwordValid.collectAsState()

    Column {
        LuxToolbar(onClose = cancelAction)
        Column(Mod.brick) {
            Text(stringResource(R.string.set_new_password_title), style = LuxStyle.pageHeading)
            Spacer(Modifier.height(Margins.standard))

            PasswordTextInputField(
                Modifier.fillMaxWidth().autofill(
                    listOf(AutofillType.NewPassword)
                ) {
                    // Both autofill and typing go through onPasswordChange, so the view model
                    // holds the one password value that the field shows and the button submits.
                    model.onPasswordChange(it)
                },
                password.value,
                stringResource(R.string.password_label),
                onValueChanged = { model.onPasswordChange(it) }
            )
            PasswordGenerationHint(isValid = passwordValid.value)
            Spacer(Modifier.height(Margins.standard))
            Button.Primary(
                Button.Size.Large,
                stringResource(R.string.set_new_password_btn),
                Modifier.fillMaxWidth(),
            ) {
                // Sends the text current at click time together with the token that was validated
                // on entry.
                model.setNewPassword(password.value, token)
            }
            Spacer(Modifier.height(Margins.standard))
        }
    }
}
