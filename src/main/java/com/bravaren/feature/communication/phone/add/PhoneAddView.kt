/*
 * Shows the add-phone-number screen with Jetpack Compose. The first composable gets a
 * PhoneAddViewModel from Koin, built with the navigation parameter, and reads its state flow. It
 * draws nothing until that state holds a PhoneSheetUiModel. The second composable reads the
 * model's separate flows for country, number, number error, terms checkbox and terms error. It
 * passes the model's callbacks to the toolbar, phone editor, checkbox and primary button, so all
 * user input goes back through those lambdas. The preview drives the second composable with fixed
 * flows and empty callbacks.
 */
package com.bravaren.feature.communication.phone.add

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Checkbox
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.core.components.phone.PhoneNumberEditView
import com.bravaren.core.domain.model.user.Country
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.utils.UIPreview
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Entry point used with navigation; the default argument builds the view model from param, so
 * callers normally pass only param.
 */
@Composable
fun PhoneNumberAddView(
    param: PhoneAddNavParam,
    model: PhoneAddViewModel = koinViewModel { parametersOf(param) },
) {
    // The state value can be null, and the let below skips all drawing while it is.
    val phoneSheetUiModel = model.stateFlow.collectWhenStarted().value
    phoneSheetUiModel?.let {
        PhoneNumberAddView(it)
    }
}

/**
 * Stateless form. It reads each flow itself, so it only redraws when one of the model's flows
 * emits a new value.
 */
@Composable
fun PhoneNumberAddView(model: PhoneSheetUiModel) {
    val country = model.country.collectWhenStarted().value
    val phoneNumber = model.phoneNumber.collectWhenStarted().value
    val phoneError = model.phoneError.collectWhenStarted().value
    val agreeTerm = model.termsChecked.collectWhenStarted().value
    val agreeError = model.termsError.collectWhenStarted().value

    Column(
        modifier = Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LuxToolbar(onClose = model.onClose)

        Text(
            modifier = Mod.brick,
            text = model.modal.title,
            style = LuxStyle.pageHeading
        )

        Text(
            modifier = Mod.frame,
            text = model.modal.description,
            style = LuxStyle.body2
        )

        PhoneNumberEditView(
            modifier = Mod.brick,
            phoneNumber = phoneNumber,
            country = country,
            onNumberChanged = model.onNumberChanged,
            onPrefixClicked = model.onPrefixClicked
        )

        // The number error appears only while phoneError holds text; setting it back to null
        // removes the message.
        if (phoneError != null) {
            ErrorText(
                modifier = Mod.block,
                text = phoneError,
            )
        }

        // Fixed gap between the phone section and the terms checkbox row.
        Spacer(modifier = Mod.stick)

        Row(
            modifier = Mod.bucket,
            horizontalArrangement = Arrangement.spacedBy(Spacing.double),
            verticalAlignment = Alignment.Top
        ) {
            // Turning off minimum touch-target enforcement stops Compose from padding the checkbox
            // up to its minimum interactive size. This keeps the checkbox lined up with the top of
            // the terms text.
            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                Checkbox(
                    checked = agreeTerm,
                    onCheckedChange = model.onTermsCheckedChange,
                )
            }
            MarkdownText(
                text = model.modal.checkboxDescription,
                style = LuxStyle.subscript
            )
        }

        // The terms error follows the same rule as the phone error: it is shown only while
        // termsError is non-null.
        if (agreeError != null) {
            ErrorText(
                modifier = Mod.bucket,
                text = agreeError
            )
        }

        // The button label uses the primary action's label and falls back to the modal title when
        // primaryAction or its label is null. Tapping it only calls onAdd; checking the input is
        // left to the model.
        Button.Primary(
            size = Button.Size.Large,
            text = model.modal.primaryAction?.label ?: model.modal.title,
            modifier = Mod.frame.fillMaxWidth(),
            onClick = model.onAdd
        )
    }
}

/**
 * Preview with Australia (phone code 61), an empty number, no errors and the terms box unchecked.
 */
@Composable
private fun PhoneNumberAddPreview() {
    PreviewTheme {
        PhoneNumberAddView(
            PhoneSheetUiModel(
                country = MutableStateFlow(
                    Country(
                        code = "AU",
                        name = "Australia",
                        phoneCode = "61",
                    )
                ),
                phoneNumber = MutableStateFlow(""),
                phoneError = MutableStateFlow(null),
                termsChecked = MutableStateFlow(false),
                termsError = MutableStateFlow(null),
                modal = UIPreview.Communication.phoneNumberModal,
                onNumberChanged = {},
                onTermsCheckedChange = {},
                onAdd = {},
                onClose = {},
                onPrefixClicked = {}
            )
        )
    }
}
