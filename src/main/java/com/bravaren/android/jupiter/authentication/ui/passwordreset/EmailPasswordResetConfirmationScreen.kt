/*
 * Shows the confirmation screen after a password reset email has been requested. It combines the
 * email held by the shared auth flow view model with the reset request state from a Koin-resolved
 * view model, then renders the content, a loading indicator or an error. The content stacks a
 * close toolbar, a heading, body text, the email address, a button that opens an email client, and
 * a resend line. Tapping the resend line calls the view model's requestPasswordReset with the
 * current email, which updates the state this screen observes.
 */
package com.bravaren.android.jupiter.authentication.ui.passwordreset

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.PreviewFontScale
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowViewModel
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel

@Composable
fun PasswordResetConfirmationScreen(
    authFlowViewModel: AuthFlowViewModel,
    onOpenEmailClientAction: (context: Context) -> Unit,
    dismissAction: () -> Unit,
) {
    // Resolved through Koin, this view model's uiState decides which branch renders below.
    val emailPasswordResetViewModel = koinViewModel<EmailPasswordResetViewModel>()
    val uiState = emailPasswordResetViewModel.uiState.collectWhenStarted()
    // The resend lambdas read email.value only when they are invoked, so a resend always uses the
    // latest collected email.
    val email = authFlowViewModel.email.collectWhenStarted()

    when (val resourceData = uiState.value) {
        // A null state means no resend has been requested yet, so the plain content is shown.
        null -> {
            RenderPasswordResetConfirmationScreen(
                email = email.value,
                onOpenEmailClientClicked = onOpenEmailClientAction,
                onResendEmailClicked = {
                    emailPasswordResetViewModel.requestPasswordReset(email.value)
                },
                onDismiss = dismissAction,
            )
        }
        else -> {
            when (resourceData.status) {
                ResourceStatus.LOADING -> {
                    ShowLoading()
                }

                // Only a CosmosError.TextError shows its message here; any other error data leaves
                // this branch with nothing on screen.
                ResourceStatus.ERROR -> {
                    when (val errorData = resourceData.errorData) {
                        is CosmosError.TextError -> {
                            ShowError(errorData.message)
                        }

                        else -> Unit
                    }
                }

                // After a successful resend the same content is rendered again, so the user stays
                // on this screen and can resend or dismiss.
                ResourceStatus.SUCCESS -> {
                    RenderPasswordResetConfirmationScreen(
                        email = email.value,
                        onOpenEmailClientClicked = onOpenEmailClientAction,
                        onResendEmailClicked = {
                            emailPasswordResetViewModel.requestPasswordReset(email.value)
                        },
                        onDismiss = {
                            dismissAction()
                        },
                    )
                }
            }
        }
    }
}

/**
 * Renders the content at several font scales with a sample email and no-op callbacks.
 */
@PreviewFontScale
@Composable
private fun PreviewRenderPasswordResetConfirmationScreen() {
    PreviewTheme {
        RenderPasswordResetConfirmationScreen(
            email = "traveller@example.com",
            onOpenEmailClientClicked = {},
            onResendEmailClicked = {},
            onDismiss = {},
        )
    }
}

/**
 * Stateless layout: every action is passed out through the callbacks, so the preview and the
 * stateful screen share it unchanged.
 */
@Composable
internal fun RenderPasswordResetConfirmationScreen(
    email: String,
    onOpenEmailClientClicked: (context: Context) -> Unit,
    onResendEmailClicked: () -> Unit,
    onDismiss: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LuxToolbar(onClose = onDismiss)

        Column(
            modifier = Mod.block.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Together with the weight of 8 at the bottom, leftover height is split 2:8, so one
            // fifth of the free space sits above the heading.
            Spacer(Modifier.weight(2f))

            Text(
                text = stringResource(R.string.reset_email_sent_title),
                style = LuxStyle.pageHeading,
            )

            Spacer(Modifier.height(Spacing.triple))

            Text(
                text = stringResource(R.string.reset_email_sent_body),
                style = LuxStyle.body,
            )

            Text(
                text = email,
                style = LuxStyle.body,
            )

            Spacer(Modifier.height(Spacing.triple))

            // The context is read during composition because LocalContext cannot be read inside
            // the non-composable onClick lambda.
            val context = LocalContext.current
            Button.Primary(
                size = Button.Size.Large,
                text = stringResource(R.string.open_email_client_label),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    onOpenEmailClientClicked(context)
                },
            )

            Spacer(Modifier.height(Spacing.triple))

            // The link phrase is inserted into the body string as a format argument, so
            // ResendEmailText can find it again by text search.
            val linkText = stringResource(id = R.string.reset_email_expiration_link_part)
            ResendEmailText(
                text = stringResource(id = R.string.reset_email_expiration_body, linkText),
                linkText = linkText,
                onClickAction = onResendEmailClicked
            )

            Spacer(Modifier.weight(8f))
        }
    }
}

/**
 * Builds the resend text: the whole text is centred, and the first occurrence of linkText is
 * underlined.
 */
@Composable
private fun ResendEmailText(text: String, linkText: String, onClickAction: () -> Unit) {
    val displayText = buildAnnotatedString {
        append(text)
        // The paragraph style spans from 0 to text.length, so it centres every line of the text.
        addStyle(
            style = ParagraphStyle(textAlign = TextAlign.Center),
            start = 0,
            end = text.length
        )
        // This relies on linkText appearing inside text. For example, a 6-character link starting
        // at offset 30 gives a span from 30 to 36.
        val startIndex = text.indexOf(linkText)
        val endIndex = startIndex + linkText.length
        addStyle(
            style = SpanStyle(textDecoration = TextDecoration.Underline),
            start = startIndex,
            end = endIndex
        )
        addStringAnnotation(
            tag = "",
            annotation = "",
            start = startIndex,
            end = endIndex
        )

    }
    // The click offset is not checked, so a tap anywhere in the text calls onClickAction, not just
    // a tap on the underlined part.
    ClickableText(
        text = displayText,
        style = LuxStyle.subscriptLite,
        onClick = {
            onClickAction()
        }
    )
}
