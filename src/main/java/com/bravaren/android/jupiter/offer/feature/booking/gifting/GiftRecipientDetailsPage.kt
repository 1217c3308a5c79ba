/*
 * Builds the gift recipient step of booking, where the buyer enters the recipient's first name,
 * last name, email, send date and an optional personal message. GiftRecipientDetailsPage gets a
 * view model from Koin, seeded with the navigation params and the gifting model. It collects that
 * view model's ui model and hands it to Form, whose fields send each edit back through callbacks
 * carried on the same ui model. Each change in form validity or recipient details is reported to
 * the caller. A pay press, wired through PayButtonListener, runs validation and moves focus to the
 * first field with an error, and tapping the end of the description opens the fine print in a
 * bottom sheet.
 */
package com.bravaren.android.jupiter.offer.feature.booking.gifting

import android.app.DatePickerDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.GiftingUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.PayButtonListener
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetFinePrint
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.review.ReviewEscapePersonalMessage
import com.bravaren.core.domain.model.order.OrderRecipientDetails
import com.bravaren.core.domain.utils.formatDate
import com.bravaren.core.domain.utils.getDate
import com.bravaren.core.domain.utils.getMonth
import com.bravaren.core.domain.utils.getYear
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun GiftRecipientDetailsPage(
    params: NavigationDestination.BookNowBNBL.Param,
    model: GiftingUiModel,
    payButtonListener: PayButtonListener,
    onValidationResultChanged: (Boolean, OrderRecipientDetails) -> Unit,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    resources: GiftingResources = get(),
) {
    // The params and gifting model are passed as Koin parameters, so the view model is built from
    // them rather than from the ui model below.
    val viewModel = koinViewModel<GiftRecipientDetailsViewModel> {
        parametersOf(params, model)
    }
    // Stays null until the view model has published a ui model, which is why every use below is
    // null-checked.
    val uiModel by
        viewModel.uiModel.collectWhenStarted()

    // The three focus requesters are remembered so they survive recomposition. The same instances
    // are attached to the fields in Form and used by onPayClicked, which is how a pay press can
    // move focus into a field.
    val firstNameFocusRequester = remember { FocusRequester() }
    val lastNameFocusRequester = remember { FocusRequester() }
    val emailFocusRequester = remember { FocusRequester() }

    // Keyed on the listener object, so the pay action is installed again only when a different
    // PayButtonListener is passed in. Because uiModel is a delegated local, reading it inside the
    // lambda calls the delegate each time and gets the value current at the time of the press.
    LaunchedEffect(payButtonListener) {
        payButtonListener.listener = {
            onPayClicked(
                viewModel,
                firstNameFocusRequester,
                lastNameFocusRequester,
                emailFocusRequester,
                uiModel
            )
        }
    }

    // Restarts only when validity or recipient details change. While either is still null, for
    // example before the first emission, nothing is reported.
    LaunchedEffect(uiModel?.isValidForm, uiModel?.recipientDetails) {
        val isValid = uiModel?.isValidForm
        val recipientDetails = uiModel?.recipientDetails
        if (isValid != null && recipientDetails != null) {
            onValidationResultChanged.invoke(isValid, recipientDetails)
        }
    }

    // Built from the booking deadline and travel deadline, with the fine print link at its end.
    val formDescription =
        resources.formDescription(LuxStyle.bodyMedium, model.bookBy, model.travelBy)
    // Nothing from the form is drawn until the ui model exists.
    uiModel?.let {
        Form(
            description = formDescription,
            descriptionClickableLength = resources.formDescriptionClickableLength(),
            firstNameFocusRequester = firstNameFocusRequester,
            lastNameFocusRequester = lastNameFocusRequester,
            emailFocusRequester = emailFocusRequester,
            uiModel = it,
        ) {
            // Form calls this as viewFinePrint. It hands the caller a sheet holder rather than
            // showing a sheet itself, so the caller decides where the sheet is hosted.
            bottomSheetProvider(
                BottomSheetContentHolder(
                    content = {
                        giftRecipientDetailsSheetContent(
                            model,
                        )
                    },
                )
            )
        }
    }
}

/**
 * Holds no state of its own: every value and error comes from uiModel, and every edit goes back
 * through uiModel's callbacks.
 */
@Composable
internal fun Form(
    description: AnnotatedString,
    descriptionClickableLength: Int,
    firstNameFocusRequester: FocusRequester,
    lastNameFocusRequester: FocusRequester,
    emailFocusRequester: FocusRequester,
    uiModel: GiftingRecipientDetailsUiModel,
    viewFinePrint: () -> Unit,
) {
    // A DatePickerDialog needs an Android context, so it is read here, outside the click lambda.
    val context = LocalContext.current

    Divider(
        modifier = Mod.stick,
        color = Lux.colors.secondaryDivider,
        thickness = Spacing.normal,
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = Spacing.double, end = Spacing.normal, bottom = Spacing.normal),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VerticalSpacer(height = Spacing.normal)
        Text(
            text = stringResource(id = R.string.gifting_checkout_recipient_details_title),
            style = LuxStyle.bodyMedium
        )
        ClickableText(
            text = description,
            style = LuxStyle.body2,
            onClick = { offset ->
                // Only the trailing clickable part of the description opens the fine print
                if (offset >= description.length - descriptionClickableLength) {
                    // In the preview, the length is 52 and the clickable length is 15, giving a
                    // threshold of 37. Taps on "View fine print" (offsets 37 to 51) open the
                    // sheet, and taps on earlier text do nothing.
                    viewFinePrint()
                }
            },
            modifier = Mod.slab
        )
        VerticalSpacer(height = Spacing.double)
        // Both name fields capitalise each word, and the Next action moves on through the form.
        InputField(
            value = uiModel.firstName,
            label = stringResource(id = R.string.first_name),
            errorText = uiModel.firstNameError,
            onValueChange = uiModel.onFirstNameInput,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next,
                capitalization = KeyboardCapitalization.Words
            ),
            focusRequester = firstNameFocusRequester,
        )
        InputField(
            value = uiModel.lastName,
            label = stringResource(id = R.string.last_name),
            errorText = uiModel.lastNameError,
            onValueChange = uiModel.onLastNameInput,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next,
                capitalization = KeyboardCapitalization.Words
            ),
            focusRequester = lastNameFocusRequester,
        )
        // Uses an email keyboard with no automatic capitalisation, so addresses are not altered as
        // they are typed.
        InputField(
            value = uiModel.email,
            label = stringResource(id = R.string.email_address),
            errorText = uiModel.emailError,
            onValueChange = uiModel.onEmailInput,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next,
                keyboardType = KeyboardType.Email,
                capitalization = KeyboardCapitalization.None
            ),
            focusRequester = emailFocusRequester,
        )
        // The field is read-only and its text is the formatted current date, so the date can only
        // be changed through the picker opened on click. The picker starts on uiModel.date, and
        // the picked year, month and day go to onDateInput exactly as the dialog reports them.
        InputField(
            value = uiModel.date.time.formatDate(),
            label = stringResource(id = R.string.gifting_checkout_recipient_details_date_label),
            onValueChange = {},
            readOnly = true,
            onClick = {
                DatePickerDialog(
                    context,
                    R.style.DatePickerTheme,
                    { _, year, month, dayOfMonth ->
                        uiModel.onDateInput(
                            year,
                            month,
                            dayOfMonth
                        )
                    },
                    uiModel.date.getYear(),
                    uiModel.date.getMonth(),
                    uiModel.date.getDate()
                ).apply {
                    // Both limits are applied before show(), so dates outside the allowed range
                    // cannot be picked at all.
                    datePicker.minDate = uiModel.minDateInMillis
                    datePicker.maxDate = uiModel.maxDateInMillis
                }.show()
            }
        )
        // Explanatory text under the date field, supplied by the ui model.
        Text(
            text = uiModel.dateFieldDescription,
            style = LuxStyle.subscriptLite,
            modifier = Modifier.padding(top = Spacing.normal)
        )
        // The personal message may be null, as the preview shows.
        ReviewEscapePersonalMessage(uiModel.personalMessage, uiModel.onPersonalMessage)
    }
}

/**
 * Design-time preview only, drawn inside the preview theme.
 */
@Preview
@Composable
private fun Preview() {
    PreviewTheme {
        giftRecipientDetailsPreviewContent()
    }
}

/**
 * A pay press checks every field; focus moves to the first one that shows an error, in form order.
 * Nothing happens while the form has no model yet.
 */
private fun onPayClicked(
    viewModel: GiftRecipientDetailsViewModel,
    firstNameFocusRequester: FocusRequester,
    lastNameFocusRequester: FocusRequester,
    emailFocusRequester: FocusRequester,
    uiModel: GiftingRecipientDetailsUiModel?,
) {
    // Ensures validation runs only when the page already had a ui model at press time.
    if (uiModel == null) return
    viewModel.validateForm()
    // Errors are read from the view model's current value rather than from the argument, which was
    // captured before validateForm ran.
    val validated = viewModel.uiModel.value ?: return
    // Branch order matches form order, so only the first error gets focus. For example, a missing
    // last name and a bad email focus the last name. With no errors, focus does not move.
    when {
        validated.firstNameError != null -> firstNameFocusRequester.requestFocus()
        validated.lastNameError != null -> lastNameFocusRequester.requestFocus()
        validated.emailError != null -> emailFocusRequester.requestFocus()
    }
}

/**
 * The gift's fine print in the bottom sheet; its close button closes the sheet.
 */
@Composable
private fun giftRecipientDetailsSheetContent(
    model: GiftingUiModel,
    bottomSheetViewModel: BottomSheetViewModel = get(),
) {
    // model.finePrint is the same text whose link in the form description opens this sheet.
    SheetFinePrint(
        text = model.finePrint,
        onCloseClicked = { bottomSheetViewModel.close() },
    )
}

/**
 * Shows the form with one error, on the last name, to display the error state. A minimum of 0 and
 * a maximum of Long.MAX_VALUE leave the date picker unrestricted.
 */
@Composable
private fun giftRecipientDetailsPreviewContent() {
    // Form is wrapped in a Column because it draws its divider and its content column as separate
    // siblings.
    Column {
        Form(
            description = AnnotatedString("Send this escape to someone special. View fine print"),
            descriptionClickableLength = 15,
            firstNameFocusRequester = remember { FocusRequester() },
            lastNameFocusRequester = remember { FocusRequester() },
            emailFocusRequester = remember { FocusRequester() },
            uiModel = GiftingRecipientDetailsUiModel(
                isValidForm = false,
                recipientDetails = OrderRecipientDetails(),
                dateFieldDescription = "Choose when the gift is sent",
                finePrint = "",
                firstName = "Alex",
                firstNameError = null,
                lastName = "",
                lastNameError = "Please enter a last name",
                email = "alex@example.com",
                emailError = null,
                date = java.util.Calendar.getInstance(),
                minDateInMillis = 0L,
                maxDateInMillis = Long.MAX_VALUE,
                personalMessage = null,
                onFirstNameInput = {},
                onLastNameInput = {},
                onEmailInput = {},
                onDateInput = { _, _, _ -> },
                onPersonalMessage = {},
            ),
            viewFinePrint = {},
        )
    }
}
