package com.bravaren.android.jupiter.authentication.ui.signin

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import androidx.compose.runtime.livedata.observeAsState
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.model.AppError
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

// Sign-in method screen: email field, social sign-in buttons and terms text.
@Composable
private fun SelectAuthMethod(
    description: AuthFlowDescriptionUiModel,
    continueAction: () -> Unit,
    closeAction: () -> Unit,
    backAction: () -> Unit,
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
    val metadata by metadataRepository.metadata.collectAsState()

    // The value is null until the LiveData first emits. The `?.status` checks below then read as
    // not LOADING, so the buttons start enabled.
    val emailValidationState by authFlowViewModel.emailValidationUiState.observeAsState()

    // Shows an error only once: clearing it stops the next recomposition from showing the same
    // snackbar again. Errors that are not AppError.TextError get no snackbar and stay in the
    // state.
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

    // Launchers must be registered on every composition, not only on click. Each one routes its
    // result back to the matching view-model handler.
    val signInActivityResultGoogle: ActivityResultLauncher<Intent> =
        rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> signInActionViewModel.handleGoogleActivityResult(result) }

    val signInActivityResultFacebook: ActivityResultLauncher<Intent> =
        rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> signInActionViewModel.handleFacebookActivityResult(result) }

    val email by authFlowViewModel.email.collectWhenStarted()
    val emailError by authFlowViewModel.emailError.collectWhenStarted()

    Column {
        if (showToolbar) {
            LuxToolbar(
                backAction = backAction,
                closeAction = closeAction,
                title = null
            )
        }
        // Bottom padding is zero because the terms text adds its own Margins.big at the bottom.
        // Without region metadata, the content ends flush.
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
            if (allowGuestLogin) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.End) {
                    Button.Tertiary(
                        size = Button.Size.Small,
                        text = stringResource(R.string.continue_label),
                        isEnabled = emailValidationState?.status != ResourceStatus.LOADING
                    ) {
                        // Guest continue resets both view models before leaving. It stays disabled
                        // while an email check is loading.
                        resetViewModelsAndLeave(signInActionViewModel, authFlowViewModel, continueAction)
                    }
                }
            }
            // Logo and description are the default header. A caller-supplied header replaces all
            // three.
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
                description.primaryText?.let {
                    Text(
                        text = stringResource(it),
                        textAlign = TextAlign.Center,
                        style = if (description.secondaryText == null) LuxStyle.body else LuxStyle.bodyMedium,
                        modifier = Modifier
                            .padding(
                                bottom = if (description.secondaryText == null) {
                                    // With no secondary text, the primary text carries the gap
                                    // before the email field (2 × Spacing.double). Otherwise the
                                    // secondary text carries it, so the gap stays the same either
                                    // way.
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
            InputField(
                value = email,
                hint = stringResource(id = R.string.email_label),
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
                error = emailError?.let { stringResource(it) }
            )
            // Disabled while an email error is shown or an email check is running, so a second
            // check cannot start mid-flight.
            Button.Primary(
                label = stringResource(R.string.continue_auth_label),
                modifier = Modifier
                    .padding(top = Margins.standard)
                    .fillMaxWidth(),
                size = Button.Size.Large,
                isEnabled = emailError == null && emailValidationState?.status != ResourceStatus.LOADING,
            ) {
                // The existence check runs only when validateEmail() passes. Its result picks
                // signIn for a known address or signUp for a new one.
                if (authFlowViewModel.validateEmail()) authFlowViewModel.checkEmailExistence(
                    email = email,
                    onLogin = signIn,
                    onSignUp = signUp,
                )
            }
            // Each divider and the "or" label get weight 1, so each takes a third of the row
            // width.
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

            // Facebook also needs the view model's allowFacebookLogin flag. Google depends only on
            // the loading state.
            Button.IconTextButton(
                text = stringResource(R.string.facebook_auth_label),
                icon = R.drawable.ic_fb,
                modifier = Modifier.fillMaxWidth(),
                isEnabled = authFlowViewModel.allowFacebookLogin && emailValidationState?.status != ResourceStatus.LOADING
            ) {
                signInActionViewModel.loginFacebook(activityLauncher = signInActivityResultFacebook)
            }

            Button.IconTextButton(
                text = stringResource(R.string.google_auth_label),
                icon = R.drawable.ic_google,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Margins.small),
                isEnabled = emailValidationState?.status != ResourceStatus.LOADING
            ) {
                signInActionViewModel.loginGoogle(activityLauncher = signInActivityResultGoogle)
            }

            // Terms text appears only once metadata has a current region code. Until then nothing
            // is drawn here.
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
