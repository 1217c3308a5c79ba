/*
 * Renders the primary-guest form of a booking flow and reports whether it is valid. It asks for
 * first name, optional middle name, last name, optional read-only email, phone and an optional PAN
 * field. All field state lives in a Koin-provided BookingGuestPageViewModel: the page observes it
 * and sends each edit back through method references. On first composition it runs the view
 * model's render and validation steps. It installs a callback on the PayButtonListener that moves
 * focus to the first field in error. It hands every change in validity or guest data to the caller
 * through onValidationResultChanged.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.guests

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingDialogContent
import com.bravaren.android.jupiter.offer.feature.booking.common.PayButtonListener
import com.bravaren.core.components.phone.PhoneNumberEditView
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.utils.getFirstNameValidationErrorRes
import com.bravaren.core.domain.utils.getLastNameValidationErrorRes
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.focusBringer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

private val PAN_ICON_SIZE = 24.dp

/**
 * Only the view model's validation decides whether the form is valid. fieldValidationResult is
 * read once, on first render, and if it is a Pan result the PAN field also gets focus.
 * isTravellerDetailsEditable disables the name and email fields and is passed to the view model
 * inverted.
 */
@Composable
fun BookingGuestPage(
    title: String,
    description: String?,
    payButtonListener: PayButtonListener,
    isEmailRequired: Boolean,
    isMiddleNameRequired: Boolean,
    isPanValidationRequired: Boolean,
    isTravellerDetailsEditable: Boolean,
    fieldValidationResult: BookingGuestPageViewModel.FieldValidationResult? = null,
    onValidationResultChanged: (Boolean, PrimaryGuest) -> Unit,
    presentDialogContent: ((BookingDialogContent) -> Unit),
) {

    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    // Koin reads these parameters when it creates the view model, so a view model kept in its
    // store keeps the flags it was created with.
    val viewModel = koinViewModel<BookingGuestPageViewModel> {
        parametersOf(
            BookingGuestPageParams(
                isPanValidationRequired,
                !isTravellerDetailsEditable
            )
        )
    }
    // observeAsState() without an initial value starts from the LiveData's current value. The !!
    // reads further down therefore need firstname, middleName, lastname, email, phoneNumber and
    // phoneCountry to hold a value before the first composition.
    val firstName by viewModel.firstname.observeAsState()
    val firstNameFocusRequester = remember { FocusRequester() }
    val middleName by viewModel.middleName.observeAsState()
    val lastName by viewModel.lastname.observeAsState()
    val lastNameFocusRequester = remember { FocusRequester() }
    val email by viewModel.email.observeAsState()
    val phoneNumber by viewModel.phoneNumber.observeAsState()
    val phoneCountry by viewModel.phoneCountry.observeAsState()
    val phoneError by viewModel.phoneError.observeAsState()
    val phoneNumberFocusRequester = remember { FocusRequester() }
    // pan and panErrorRes are delegated directly rather than observed, so they are Compose State
    // holders and need no initial value.
    val pan by viewModel.pan
    val panError by viewModel.panErrorRes
    val panFocusRequester = remember { FocusRequester() }
    // The initial value here is false, so the form counts as invalid until the view model emits.
    val isFormValid by viewModel.formValid.observeAsState(false)
    val primaryGuest by viewModel.primaryGuest.observeAsState()
    // A null banner model means no banner is drawn; see the null check where AlertBanner is
    // called.
    val alertBannerPageUiModelState = viewModel.alertBannerUiModel.collectWhenStarted()

    // The key never changes, so this runs once each time the page enters composition. onRender
    // comes first so the phone and form checks that follow see the values it sets. validateForm
    // then produces the first isFormValid value that is reported to the caller.
    LaunchedEffect(true) {
        viewModel.onRender(fieldValidationResult)
        viewModel.validatePhoneNumber()
        viewModel.validateForm()
        if (fieldValidationResult is BookingGuestPageViewModel.FieldValidationResult.Pan) {
            panFocusRequester.requestFocus()
        }
    }

    val scope = rememberCoroutineScope()
    // Keying on the listener reinstalls the callback whenever a new listener instance is passed
    // in. The names and errors are delegated locals, so the lambda reads their current values each
    // time it runs, not the values from when the effect started.
    LaunchedEffect(payButtonListener) {
        payButtonListener.listener = {
            scope.launch {
                // Focus the first field that has a validation error
                val errorFieldPair = listOf(
                    firstName.getFirstNameValidationErrorRes() to firstNameFocusRequester,
                    lastName.getLastNameValidationErrorRes() to lastNameFocusRequester,
                    phoneError to phoneNumberFocusRequester,
                    panError to panFocusRequester
                )
                    .firstOrNull { it.first != null }
                // The list order sets the priority: first name, last name, phone, then PAN. If
                // last name and phone both have errors, last name gets focus. Middle name and
                // email are never chosen, and nothing happens when every entry is null.
                errorFieldPair?.second?.requestFocus()
            }
        }
    }

    // This runs again whenever validity or guest data changes. isFormValid == true turns the
    // nullable flag into a plain Boolean. primaryGuest!! needs the view model's primaryGuest
    // LiveData to hold a value from the start.
    LaunchedEffect(isFormValid, primaryGuest) {
        onValidationResultChanged.invoke(isFormValid == true, primaryGuest!!)
    }

    Divider(
        Mod.stick,
        color = Lux.colors.secondaryDivider,
        thickness = Spacing.normal
    )

    // The banner sits between the divider and the form, and only while the collected model is
    // non-null.
    alertBannerPageUiModelState.value?.let { AlertBanner(it) }

    Column(
        Modifier
            .fillMaxWidth()
            .padding(
                start = Paddings.big,
                end = 4.dp,
                bottom = Spacing.triple
            )
    ) {
        VerticalSpacer(Spacing.normal)
        Text(
            text = title,
            style = LuxStyle.bodyMedium
        )
        // With a non-null description, both the "adult" label and the description appear under the
        // title. With null, neither is shown.
        description?.let {
            Text(
                text = stringResource(id = R.string.adult),
                style = LuxStyle.body2Lite
            )
            VerticalSpacer(Spacing.half)
            Text(
                text = it,
                style = LuxStyle.body2,
            )
        }
        Column(
            Modifier.padding(top = Spacing.double),
            verticalArrangement = Arrangement.spacedBy(Spacing.double)
        ) {
            // getFirstNameValidationErrorRes turns the current value into a string resource id, or
            // null when valid. The pay callback uses the same function, so the field it focuses is
            // the one showing an error.
            InputField(
                value = firstName!!,
                label = stringResource(id = R.string.first_name),
                onValueChange = viewModel::firstNameChanged,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                errorText = firstName.getFirstNameValidationErrorRes()?.let {
                    context.getString(it)
                },
                enabled = isTravellerDetailsEditable,
                focusRequester = firstNameFocusRequester
            )
            // The middle name field has no error text and no focus requester, so it is never
            // validated on screen or focused by the pay callback.
            if (isMiddleNameRequired) {
                InputField(
                    modifier = Modifier.focusBringer(),
                    value = middleName!!,
                    label = stringResource(id = R.string.middle_name),
                    onValueChange = viewModel::middleNameChanged,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    enabled = isTravellerDetailsEditable,
                )
            }
            InputField(
                value = lastName!!,
                label = stringResource(id = R.string.last_name),
                onValueChange = viewModel::lastNameChanged,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                errorText = lastName.getLastNameValidationErrorRes()?.let {
                    context.getString(it)
                },
                enabled = isTravellerDetailsEditable,
                focusRequester = lastNameFocusRequester
            )
            // There is no onValueChange, so the email can only be displayed here, never edited.
            if (isEmailRequired) {
                InputField(
                    value = email!!,
                    label = stringResource(id = R.string.email_address),
                    readOnly = true,
                    enabled = isTravellerDetailsEditable
                )
            }
            // Unlike the name fields, the phone error comes from the view model and is passed on
            // as text.
            PhoneNumberEditView(
                phoneNumber = phoneNumber!!,
                country = phoneCountry!!,
                onNumberChanged = viewModel::numberChanged,
                onPrefixClicked = viewModel::onPrefixClicked,
                errorText = phoneError,
                focusRequester = phoneNumberFocusRequester
            )
            // The phone field above gets no enabled flag, and neither does this PAN field, so both
            // stay editable when the traveller details are locked. The visual transformation only
            // uppercases what is displayed. The value passed to panChanged stays as typed, and the
            // identity offset mapping keeps the cursor positions one-to-one. As the last field it
            // uses ImeAction.Done.
            if (isPanValidationRequired) {
                InputField(
                    value = pan,
                    label = stringResource(id = R.string.pan_full_name),
                    onValueChange = viewModel::panChanged,
                    trailingIcon = {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_tooltip),
                            contentDescription = null,
                            modifier = Modifier
                                .size(PAN_ICON_SIZE)
                                .clickable {
                                    // Focus is cleared with force set to true before the tooltip
                                    // dialog is shown. That drops focus from whichever field holds
                                    // it, even one that would otherwise keep it.
                                    focusManager.clearFocus(true)
                                    presentDialogContent.invoke(BookingDialogContent.PAN_TOOLTIP)
                                },
                            tint = Lux.colors.primaryContent
                        )
                    },
                    errorText = panError?.let {
                        context.getString(it)
                    },
                    visualTransformation = VisualTransformation { text ->
                        TransformedText(text.toUpperCase(), OffsetMapping.Identity)
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Characters,
                        autoCorrect = false,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    focusRequester = panFocusRequester
                )
            }
        }
    }
}

/**
 * Draws an info icon beside a column with the model's title as plain text and its description
 * rendered as Markdown, on the banner background colour.
 */
@Composable
private fun AlertBanner(uiModel: BookingGuestPageAlertUiModel) {
    Row(
        Mod.frame.background(Lux.colors.backgrounds.banner).then(Mod.bezel),
        horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
        verticalAlignment = Alignment.Top
    ) {
        Icon(painter = painterResource(R.drawable.ic_info), contentDescription = null)
        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.half),
        ) {
            Text(text = uiModel.title, style = LuxStyle.subscriptMedium)
            MarkdownText(uiModel.description, style = LuxStyle.subscript)
        }
    }
}
