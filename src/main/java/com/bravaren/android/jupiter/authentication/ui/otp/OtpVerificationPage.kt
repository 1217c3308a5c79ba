/*
 * Renders the one-time-code verification screen and sends the entered code to sign-in.
 * OtpVerificationPage does its one-time setup on entry: it asks for SMS user consent and notifies
 * the view model. It shows a loading indicator until the view model supplies a UiModel, then hands
 * that model to Content. Content is stateless. It reads the UiModel's fields and wires its
 * callbacks into the input, resend link and help component. Submitting passes
 * viewModel.onSubmitOtpClick a lambda that logs in with the current email and code, with errors
 * routed back to viewModel.onOtpError.
 */
package com.bravaren.android.jupiter.authentication.ui.otp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.autofill
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.NeedAssistanceComponent
import com.bravaren.core.ui.model.HelpSheetUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import timber.log.Timber

@Composable
fun OtpVerificationPage(
    viewModel: OtpVerificationViewModel,
    signInActionViewModel: SignInActionViewModel,
    onBack: () -> Unit
) {
    // observeAsState turns the sign-in LiveData into Compose state so the button area recomposes
    // on each emission; its value is null until the first emission.
    val signInActionState = signInActionViewModel.uiState.observeAsState()
    val context = LocalContext.current
    // Keyed on Unit, this effect runs once each time the page enters composition, not on every
    // recomposition. The consent request and otpPagePresented therefore fire once per visit.
    LaunchedEffect(Unit) {
        // Ask the user for consent to read the incoming OTP SMS
        val client = SmsRetriever.getClient(context)
        // A null sender means messages from any number qualify. A failure is only logged, so the
        // user can still type the code by hand.
        client.startSmsUserConsent(null).addOnFailureListener { error ->
            Timber.w("SmsRetriever client failed: ${error.message}")
        }
        viewModel.otpPagePresented()
    }

    val uiModel = viewModel.uiModel
    // While the view model has no model yet, only the loading indicator is shown and Content is
    // never composed.
    if (uiModel == null) {
        ShowLoading()
    } else {
        Content(
            uiModel,
            onBack,
            { viewModel.onSubmitOtpClick { signInActionViewModel.loginWithOtp(viewModel.uiModel!!.email, viewModel.uiModel!!.otp, viewModel::onOtpError) } },
            signInActionState.value
        )
    }
}

@Composable
private fun Content(
    model: OtpVerificationViewModel.UiModel,
    onBack: () -> Unit,
    submit: () -> Unit,
    signInActionState: Resource<out Any, out GenericError>?
) {
    // remember keeps one FocusRequester across recompositions. The effect runs after composition,
    // when the requester is already attached to InputField, so the keyboard opens on the code
    // field.
    val otpFocusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        otpFocusRequester.requestFocus()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LuxToolbar(
            onBack = onBack
        )
        Text(
            stringResource(id = R.string.otp_header),
            style = LuxStyle.pageHeading,
            modifier = Mod.brick
        )
        VerticalSpacer(Spacing.triple)
        Text(
            model.description,
            style = LuxStyle.body2,
            modifier = Mod.brick
        )
        VerticalSpacer(Spacing.triple)
        InputField(
            value = model.otp,
            label = stringResource(id = R.string.otp_code_input_label),
            onValueChange = model.onOtpChanged,
            modifier = Mod.brick.autofill(
                autofillTypes = listOf(AutofillType.SmsOtpCode),
                onFill = model.onOtpChanged
            ),
            errorText = model.error,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            focusRequester = otpFocusRequester
        )
        VerticalSpacer(Spacing.double)
        Row(modifier = Mod.brick,horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
            Text(
                stringResource(id = R.string.otp_retry_static),
                style = LuxStyle.subscript
            )
            // Both the click enablement and the colour depend on isSmsOnTimeout. While it is true
            // the resend link is inert and greyed out.
            Text(
                model.resend,
                modifier = Modifier.clickable(
                    enabled = !model.isSmsOnTimeout,
                    onClick = model.onResendOtp
                ),
                style = LuxStyle.subscriptLink,

                color = if (model.isSmsOnTimeout) {
                    Lux.colors.disabledContent
                } else {
                    Lux.colors.primaryContent
                },
            )
        }
        // The help component appears only when the model asks for it, with the WhatsApp option
        // enabled.
        if (model.showContactUs) {
            VerticalSpacer(Spacing.normal)
            NeedAssistanceComponent(
                sheetUiModel = HelpSheetUiModel(
                    showWhatsApp = true
                ),
                onCallUsClicked = model.onCallUsClicked,
                onWhatsAppClicked = model.onWhatsAppClicked
            )
        }
        // Because the Column fills the screen, this weighted spacer takes the remaining height and
        // pins the button to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        // While sign-in is LOADING, a textless button with a no-op click handler replaces the
        // submit button, so the code cannot be resubmitted mid-request. A null or any other status
        // shows the real submit button.
        if (signInActionState?.status == ResourceStatus.LOADING) {
            Button.Primary(Button.Size.Large, Mod.frame.fillMaxWidth(), false, onClick = {}) {}
        } else {
            Button.Primary(
                Button.Size.Large,
                text = stringResource(id = R.string.otp_submit),
                modifier = Mod.frame.fillMaxWidth(),
                onClick = submit
            )
        }
    }
}

/**
 * Passing a loading resource makes the preview render the textless loading button instead of the
 * submit button.
 */
@Composable
@Preview(showBackground = true)
private fun Preview() {
    Content(
        OtpVerificationViewModel.UiModel(
            email = "test@domain.com",
            description = stringResource(id = R.string.otp_description),
            otp = "",
            error = null,
            isSmsOnTimeout = false,
            resend = "Resend code",
            showContactUs = true,
            onOtpChanged = { },
            onWhatsAppClicked = { },
            onResendOtp = { },
            onCallUsClicked = {}
        ),
        onBack = {},
        submit = {},
        signInActionState = Resource.loading()
    )
}
