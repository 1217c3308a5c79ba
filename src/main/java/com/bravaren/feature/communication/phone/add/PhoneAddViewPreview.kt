/*
 * Renders the phone number add view with fixed sample state for a Compose preview.
 */
package com.bravaren.feature.communication.phone.add

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bravaren.core.domain.model.user.Country
import com.bravaren.core.ui.utils.UIPreview
import com.bravaren.feature.communication.R
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun PhoneAddViewPreview() {
    val data = UIPreview.Communication.phoneNumberModal
    // Each value is a fresh MutableStateFlow: an Australian country, an empty number, unchecked
    // terms and both error messages already set. The callbacks are no-ops, so nothing in the
    // preview changes these flows.
    PhoneNumberAddView(
        model = PhoneSheetUiModel(
            modal = data,
            country = MutableStateFlow(Country("AU", "Australia", "61")),
            phoneNumber = MutableStateFlow(""),
            phoneError = MutableStateFlow(stringResource(R.string.phone_number_required)),
            termsChecked = MutableStateFlow(false),
            termsError = MutableStateFlow(stringResource(R.string.phone_number_terms_required)),
            onTermsCheckedChange = {},
            onPrefixClicked = {},
            onNumberChanged = {},
            onAdd = {},
            onClose = {},
        )
    )
}
