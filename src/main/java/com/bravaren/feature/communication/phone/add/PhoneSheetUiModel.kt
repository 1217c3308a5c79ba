/*
 * Holds the phone-number sheet's observable state (country, number, terms checkbox and their error
 * texts) together with the callbacks the sheet calls for each user action.
 */
package com.bravaren.feature.communication.phone.add

import com.bravaren.core.domain.model.communication.PhoneNumberModal
import com.bravaren.core.domain.model.user.Country
import kotlinx.coroutines.flow.MutableStateFlow

class PhoneSheetUiModel(
    val modal: PhoneNumberModal,
    val country: MutableStateFlow<Country>,
    val phoneNumber: MutableStateFlow<String>,
    val phoneError: MutableStateFlow<String?>,

    val termsChecked: MutableStateFlow<Boolean>,
    val termsError: MutableStateFlow<String?>,
    val onTermsCheckedChange: (Boolean) -> Unit,

    val onPrefixClicked: () -> Unit,
    val onNumberChanged: (String) -> Unit,
    val onAdd: () -> Unit,
    val onClose: () -> Unit
)
