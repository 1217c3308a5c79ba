package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.autofill
import com.bravaren.core.ui.components.BaseTextInputFieldNoPadding
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.PasswordTextInputField
import com.bravaren.core.ui.components.TermsAndConditionsText
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.get

/**
 * Email sign-up form. The email comes from authFlowViewModel, and this screen collects names, a
 * new password and terms acceptance before calling signInActionViewModel.signUp.
 */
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
    // The requesters are remembered so the same instances survive recomposition. The IME Next
    // action moves first name to last name to password, and Done on the password field clears
    // focus.
    val lastNameFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val metadata by metadataRepository.metadata.collectAsState()

    // Keyed on metadata, so validation errors are cleared on first composition and again each time
    // the metadata value changes.
    LaunchedEffect(metadata) {
        authFlowViewModel.resetErrors()
    }

    Column {
        LuxToolbar(onBackClicked = backClicked)
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            Text(
                text = stringResource(R.string.nice_to_meet_you_title),
                modifier = Mod.block,
                style = LuxStyle.pageHeading
            )
            Text(
                text = buildAnnotatedString {
                    append(stringResource(R.string.sign_up_welcome_label) + "\n")
                    // The email is read from the view model's current value when this text is
                    // built; it is the same value sent with signUp.
                    val email = authFlowViewModel.email.value
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(email)
                    }
                },
                modifier = Mod.block,
                style = LuxStyle.body
            )
            Spacer(Mod.slab)
            // First name is cut to 40 characters on each change, so pasting 50 characters keeps
            // the first 40.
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
                        // Autofill clears the last-name error just as typing does, so a stale
                        // error does not stay next to a filled value.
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
                value = password,
                label = stringResource(R.string.create_password_label),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                onValueChange = { authFlowViewModel.onPasswordChange(it) }
            )
            // passwordError and passwordValid are passed to the hint, which shows password
            // feedback under the field.
            PasswordGenerationHint(passwordError, passwordValid, Mod.bucket)
            // The terms checkbox and its text appear only once metadata and its region code are
            // both non-null, because TermsAndConditionsText needs the region code.
            // signUpTermsError is shown below whether or not this row is present.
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
            // The enabled flag is false only while uiState is LOADING, which blocks a second
            // submit during a request; a null uiState leaves the button enabled.
            Button.Primary(
                Button.Size.Large,
                stringResource(R.string.create_account_label),
                Mod.block
                    .fillMaxWidth()
                    .padding(top = Margins.standard, bottom = Margins.standard),
                uiState?.status != ResourceStatus.LOADING
            ) {
                // signUp is called only when validateSignUp() returns true. Otherwise nothing is
                // sent, and the error flows collected above drive the error texts.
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
