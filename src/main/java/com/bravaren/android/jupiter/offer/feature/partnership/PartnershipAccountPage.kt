/*
 * Shows a form where the user enters a partner membership ID, first name and last name for an
 * offer partnership and then applies. Every value, per-field error, account-check error and
 * loading flag is read from PartnershipViewModel, and every edit, apply and close is passed back
 * to it, so the screen keeps no form state of its own. The partner code in the navigation
 * parameter chooses the heading and description text. Keyboard focus starts on the membership
 * field and moves forward through the three inputs with the IME Next action.
 */
package com.bravaren.android.jupiter.offer.feature.partnership

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The view model comes from Koin, with the navigation parameter passed in as a creation parameter,
 * so its state is tied to this partner parameter.
 */
@Composable
fun PartnershipAccountPage(
    navParam: NavigationDestination.PartnershipParam,
    viewModel: PartnershipViewModel = koinViewModel { parametersOf(navParam) }
) {
    // These are remembered so the same requesters survive recomposition. Each one is attached to a
    // single InputField and is triggered by the previous field's Next action.
    val membershipIdFocusRequester = remember { FocusRequester() }
    val firstNameFocusRequester = remember { FocusRequester() }
    val lastNameFocusRequester = remember { FocusRequester() }

    // Keyed on Unit, this runs once when the page enters composition, not on every recomposition.
    // Because effects run after composition, the membership field's requester is already attached
    // when focus is requested.
    LaunchedEffect(Unit) {
        membershipIdFocusRequester.requestFocus()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LuxToolbar(onClose = viewModel::onClose)

        // Only this inner column scrolls, so the toolbar above stays fixed while the form moves
        // under it.
        Column(
            modifier = Modifier.verticalScroll(state = rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Partner codes other than KrisFlyer, Velocity and Vistara get no title text from
            // toHeading.
            Text(
                text = navParam.partnerCode.toHeading(),
                modifier = Mod.block,
                style = LuxStyle.pageHeading,
            )

            Text(
                text = navParam.partnerCode.toDescription(),
                modifier = Mod.block,
                style = LuxStyle.body2Lite,
            )

            // The field shows whatever the view model holds, so edits appear only as
            // onChangeMembershipId stores them. The numeric keyboard is only a hint to the IME and
            // does not restrict the input.
            InputField(
                value = viewModel.membershipId.value,
                label = stringResource(R.string.dialog_partner_account_membership_label),
                modifier = Mod.block,
                onValueChange = viewModel::onChangeMembershipId,
                errorText = viewModel.membershipIdError.value,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = { firstNameFocusRequester.requestFocus() }),
                focusRequester = membershipIdFocusRequester
            )

            // Next moves focus to the last-name field, following the order membership ID, then
            // first name, then last name.
            InputField(
                value = viewModel.firstName.value,
                label = stringResource(R.string.dialog_partner_account_first_name_label),
                modifier = Mod.block,
                onValueChange = viewModel::onChangeFirstname,
                errorText = viewModel.firstNameError.value,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    autoCorrect = true,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next,
                ),
                keyboardActions = KeyboardActions(onNext = { lastNameFocusRequester.requestFocus() }),
                focusRequester = firstNameFocusRequester
            )

            // The Done action has no handler here, so finishing the keyboard does not submit;
            // applying happens only through the button.
            InputField(
                value = viewModel.lastName.value,
                label = stringResource(R.string.dialog_partner_account_last_name_label),
                modifier = Mod.block,
                onValueChange = viewModel::onChangeLastname,
                errorText = viewModel.lastNameError.value,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    autoCorrect = true,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done,
                ),
                focusRequester = lastNameFocusRequester
            )

            // The account-check error is drawn only when it is non-null and appears below all the
            // fields, apart from the per-field errors.
            viewModel.accountCheckError.value?.let {
                ErrorText(text = it, modifier = Mod.block)
            }

            // While loading, the apply button is replaced by a disabled one without an onClick, so
            // onApply cannot be triggered again until the check ends.
            if (viewModel.isLoading.value) {
                // Disabled button showing progress while the account is being checked
                Button.Primary(
                    size = Button.Size.Large,
                    modifier = Mod.block.fillMaxWidth(),
                    enabled = false,
                    content = { CircularProgressIndicator() }
                )
            } else {
                // onApply is the only submission path on this page.
                Button.Primary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.dialog_partner_account_apply),
                    modifier = Mod.block.fillMaxWidth(),
                    onClick = viewModel::onApply,
                )
            }
        }
    }
}

/**
 * Maps the partner code to a localized title. It is composable because stringResource needs a
 * composition, and any code not listed falls through to an empty heading.
 */
@Composable
private fun Offer.OfferPartnership.OfferPartnerCode.toHeading(): String {
    return when (this) {
        Offer.OfferPartnership.OfferPartnerCode.KrisFlyer -> stringResource(R.string.dialog_kf_account_title)
        Offer.OfferPartnership.OfferPartnerCode.Velocity -> stringResource(R.string.dialog_velocity_account_title)
        Offer.OfferPartnership.OfferPartnerCode.Vistara -> stringResource(R.string.dialog_vistara_account_title)
        else -> ""
    }
}

/**
 * Mirrors toHeading for the description text, using the same three codes and the same empty
 * fallback for any other code.
 */
@Composable
private fun Offer.OfferPartnership.OfferPartnerCode.toDescription(): String {
    return when (this) {
        Offer.OfferPartnership.OfferPartnerCode.KrisFlyer -> stringResource(R.string.dialog_kf_account_description)
        Offer.OfferPartnership.OfferPartnerCode.Velocity -> stringResource(R.string.dialog_velocity_account_description)
        Offer.OfferPartnership.OfferPartnerCode.Vistara -> stringResource(R.string.dialog_vistara_account_description)
        else -> ""
    }
}
