/*
 * Shows a screen where the user types a numeric code to verify a booking payment, with a
 * description that includes the email from the user profile. All state comes from
 * PaymentVerificationViewModel as flows collected while the lifecycle is started, and each user
 * action (typing, resend, submit, close, help contacts) goes back to that view model. On first
 * composition the navigation parameter is handed to the view model and the code field gets focus.
 * Below the field sits either a resend-code link or a help component, and the bottom button turns
 * into a spinner while submission is loading.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.runtime.LaunchedEffect
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.NeedAssistanceComponent
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel

@Composable
fun PaymentVerificationPage(
    param: NavigationDestination.BookingPaymentVerification.Param,
    model: PaymentVerificationViewModel = koinViewModel()
) {
    // The requester is remembered so the same instance is attached to the input field across
    // recompositions and can be used by the launched effect.
    val focusRequester = remember { FocusRequester() }

    val userProfileUiModel by model.userProfile.collectWhenStarted()
    val codeTextState by model.code.collectWhenStarted()
    val codeErrorTextState by model.codeErrorText.collectWhenStarted()
    val resendCode by model.resendCodeUiModel.collectWhenStarted()
    val submitButtonUiModel by model.submitButtonUiModel.collectWhenStarted()
    val helpUiModelState by model.helpUiModel.collectWhenStarted()

    // The key is constant, so this runs once each time the page enters composition, not on
    // recomposition. The param is set before focus is requested, and focus can be requested here
    // because effects run after the field has been composed and attached.
    LaunchedEffect(true) {
        model.param = param
        focusRequester.requestFocus()
    }

    // System back goes to the same handler as the toolbar close button, so both exits behave the
    // same way.
    BackHandler {
        model.onCloseClicked()
    }

    // The outer column has two children, the content column and the bottom button, and
    // SpaceBetween arranges them apart from each other.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
        ) {
            LuxToolbar(
                title = null,
                onClose = model::onCloseClicked
            )
            Text(
                style = LuxStyle.pageHeading,
                text = stringResource(R.string.payment_verification_title),
                modifier = Mod.block
            )
            MarkdownText(
                style = LuxStyle.body2,
                text = stringResource(
                    R.string.payment_verification_description,
                    userProfileUiModel?.email.orEmpty()
                ),
                modifier = Mod.bucket
            )
            Text(
                style = LuxStyle.body2,
                text = stringResource(R.string.payment_verification_description_2),
                modifier = Mod.bucket
            )
            Box(modifier = Mod.frame) {
                // The field follows the submit button's enabled flag, so input is locked whenever
                // submitting is disabled.
                InputField(
                    value = codeTextState,
                    label = stringResource(R.string.payment_verification_code_label),
                    onValueChange = model::onCodeChange,
                    enabled = submitButtonUiModel.enabled,
                    errorText = codeErrorTextState,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    focusRequester = focusRequester
                )
            }

            // resendCode is a delegated property, so Kotlin cannot smart-cast it after this null
            // check, and later uses assert non-null instead.
            if (resendCode != null) {
                TextWithLink(
                    text = buildAnnotatedString {
                        append(stringResource(R.string.payment_verification_send_code_text))
                        append(" ")
                        if (resendCode!!.enabled.not()) {
                            // The style is never popped, but it is pushed just before the last
                            // append, so it greys only the resend text and not the leading
                            // sentence.
                            pushStyle(SpanStyle(color = Lux.colors.disabledContent))
                        }
                        append(resendCode!!.text)
                    },
                    link = LinkUiModel(
                        resendCode!!.text,
                        null,
                        onClick = { resendCode!!.onClick() }
                    ),
                    modifier = Mod.block,
                    style = LuxStyle.subscript
                )
            } else {
                NeedAssistanceComponent(
                    sheetUiModel = helpUiModelState,
                    onCallUsClicked = model::onCallUsClicked,
                    onWhatsAppClicked = model::onWhatsAppClicked,
                )
            }
        }

        // While loading, a disabled button with no click handler and a progress indicator replaces
        // the normal button.
        if (submitButtonUiModel.loading.value) {
            Button.Primary(
                size = Button.Size.Large,
                modifier = Mod.block.fillMaxWidth(),
                enabled = false,
            ) {
                CircularProgressIndicator()
            }
        } else {
            Button.Primary(
                modifier = Mod.block.fillMaxWidth(),
                enabled = submitButtonUiModel.enabled,
                size = Button.Size.Large,
                text = submitButtonUiModel.text,
                onClick = { submitButtonUiModel.onClick() },
            )
        }

    }
}
