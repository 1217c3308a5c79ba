/*
 * Runs a form for adding a phone number. The nav param seeds one UI model whose fields are
 * separate mutable flows, and the handlers the view calls are passed inside that model. The prefix
 * handler opens a country picker and re-checks any typed number against the new phone code. The
 * add handler validates the number and the terms, calls the repository, then navigates back. On
 * success it also tracks an event and shows a snackbar. Closing reports a dismissal before
 * navigating back. Handlers that write state through stateFlow.value change nothing while the
 * model is still null.
 */
package com.bravaren.feature.communication.phone.add

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.user.Country
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.PhoneValidator
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.communication.CommunicationResources
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class PhoneAddViewModel(
    private val communicationRepository: CommunicationRepository,
    private val communicationResources: CommunicationResources,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val param: PhoneAddNavParam,
    private val phoneValidator: PhoneValidator,
    private val snackbarProvider: SnackbarProvider,
    private val snowplowRepository: SnowplowRepository
) : ViewModel() {
    /**
     * Stays null until the init coroutine publishes the model, so observers must handle null.
     */
    private val _stateFlow = MutableStateFlow<PhoneSheetUiModel?>(null)
    val stateFlow: StateFlow<PhoneSheetUiModel?> = _stateFlow.asStateFlow()

    init {
        launch {
            _stateFlow.value = PhoneSheetUiModel(
                modal = param.modal,
                country = MutableStateFlow(param.country),
                phoneNumber = MutableStateFlow(""),
                phoneError = MutableStateFlow(null),
                termsChecked = MutableStateFlow(false),
                termsError = MutableStateFlow(null),
                onTermsCheckedChange = ::onTermsCheckedChange,
                onPrefixClicked = ::onPrefixClicked,
                onNumberChanged = ::onNumberChanged,
                onAdd = ::onAdd,
                onClose = ::onClose
            )
            // The view event is tracked once per ViewModel, right after the model is published.
            snowplowRepository.trackEvent(param.modal.analytics.onViewEvent)
        }
    }

    private fun onTermsCheckedChange(value: Boolean) {
        stateFlow.value?.apply {
            termsChecked.value = value
            // Unchecking shows the required-terms error at once, and checking clears it.
            termsError.value = if (value) null else communicationResources.phoneNumberTermRequired
        }
    }

    private fun onPrefixClicked() {
        launch {
            luxNavController.navigateTo(NavigationDestination.PhonePrefixSelector.Enter)
            // Suspends until the picker returns a result. A null bundle or a missing "nav_model"
            // entry leaves the country unchanged.
            val bundle = luxNavController.waitForResult() as Bundle?
            val navParam = bundle?.getString("nav_model")
            // The selected country comes back as URI-encoded JSON
            val country = if (navParam != null) {
                try {
                    moshi.adapter(Country::class.java).fromJson(Uri.decode(navParam))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    // The error is rethrown after logging, so the country update below never runs
                    // for a result that fails to parse.
                    throw e
                }
            } else {
                null
            }
            if (country != null) {
                stateFlow.value?.country?.value = country
                // Re-running onNumberChanged with the current number re-validates it under the new
                // phone code. An empty field is skipped, so picking a prefix before typing raises
                // no invalid-number error.
                stateFlow.value?.phoneNumber?.value?.takeIf { it.isNotEmpty() }?.let { onNumberChanged(it) }
            }
        }
    }

    /**
     * Returns the model, or null, through apply. Current callers ignore the result.
     */
    private fun onNumberChanged(value: String) = stateFlow.value?.apply {
        phoneNumber.value = value
        // The number is checked against the chosen country's phone code; a new prefix checks it again.
        phoneError.value = if (!phoneValidator.isPhoneValid((country.value).phoneCode, value))  communicationResources.phoneNumberInvalid else null
    }

    private fun onAdd() {
        launch {
            val state = stateFlow.value ?: return@launch
            // An empty number gets the required error. A non-empty one keeps whatever error
            // onNumberChanged last set.
            if (state.phoneNumber.value.isEmpty()) {
                state.phoneError.value = communicationResources.phoneNumberRequired
            }
            // Both checks run before the early return, so the phone and terms errors can show
            // together.
            state.termsError.value = if (state.termsChecked.value) null else communicationResources.phoneNumberTermRequired
            if (state.phoneError.value != null || state.termsError.value != null) return@launch
            val resource = communicationRepository.phoneNumberAdd(
                prefix = state.country.value.phoneCode,
                number = state.phoneNumber.value
            )
            // The sheet closes whatever the result. Only a SUCCESS status tracks the event and
            // shows the snackbar, using the state captured before navigating.
            luxNavController.navigateBack()
            if (resource.status == ResourceStatus.SUCCESS) {
                resource.data?.analytics?.onSuccessEvent?.let { snowplowRepository.trackEvent(it) }
                // The snackbar is shown only after waitForTransition returns.
                waitForTransition()
                snackbarProvider.show(
                    title = state.modal.successMessage.title,
                    message = state.modal.successMessage.message,
                    config = SnackbarConfig(severity = SnackbarSeverity.Success)
                )
            }
        }
    }

    private fun onClose() {
        launch {
            // The dismissal is reported before the sheet is closed.
            communicationRepository.phoneNumberDismiss()
            luxNavController.navigateBack()
        }
    }
}
