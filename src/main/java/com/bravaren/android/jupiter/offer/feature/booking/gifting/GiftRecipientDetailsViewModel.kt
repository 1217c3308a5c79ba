/*
 * Holds the form state for a gift's recipient (names, email, delivery date, personal message) in
 * one nullable state flow, which is filled only when the order type is Gift. Each text callback
 * first copies the raw input into the state and then validates that field. Validation sets or
 * clears that field's error and calls updateValidationStatus. updateValidationStatus rebuilds
 * trimmed recipient details and the isValidForm flag from the stored values and the three error
 * fields. The personal message is edited on a separate screen: the current text goes out in the
 * navigation bundle, and the edited text is read back once that screen returns a result.
 */
package com.bravaren.android.jupiter.offer.feature.booking.gifting

import android.net.Uri
import android.util.Patterns
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.GiftingUiModel
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.OrderRecipientDetails
import com.bravaren.core.domain.utils.getCalendar
import com.bravaren.core.domain.utils.getTodayCalendar
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.squareup.moshi.Moshi
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

class GiftRecipientDetailsViewModel(
    params: NavigationDestination.BookNowBNBL.Param,
    model: GiftingUiModel,
    private val resources: GiftingResources,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
): ViewModel() {

    /**
     * Stays null for every order type other than Gift, so each later update uses it?.copy and does
     * nothing in that case.
     */
    private val _uiModel = MutableStateFlow<GiftingRecipientDetailsUiModel?>(null)
    val uiModel = _uiModel.asStateFlow()

    init {
        when(params.orderType) {
            CreateOrderRequest.OrderType.Gift -> {
                // Latest selectable delivery date is the day before the book-by date
                val expiryDate = getCalendar(model.bookBy)
                // Calendar.add rolls across month boundaries, so a book-by date of 1 March yields
                // the last day of February.
                expiryDate.add(Calendar.DATE, -1)

                // The form starts out invalid with empty fields and no errors, so no error shows
                // until a field is edited or validateForm runs.
                _uiModel.value = GiftingRecipientDetailsUiModel(
                    isValidForm = false,
                    recipientDetails = OrderRecipientDetails(),
                    dateFieldDescription = resources.formDateDescription(model.bookBy),
                    finePrint = model.finePrint,
                    email = "",
                    emailError = null,
                    firstName = "",
                    firstNameError = null,
                    lastName = "",
                    lastNameError = null,
                    date = getTodayCalendar(),
                    minDateInMillis = getTodayCalendar().timeInMillis,
                    maxDateInMillis = expiryDate.timeInMillis,
                    personalMessage = "",
                    onEmailInput = { input ->
                        _uiModel.update { it?.copy(email = input) }
                        validateEmail(input)
                    },
                    onFirstNameInput = { input ->
                        _uiModel.update { it?.copy(firstName = input) }
                        validateFirstName(input)
                    },
                    onLastNameInput = { input ->
                        _uiModel.update { it?.copy(lastName = input) }
                        validateLastName(input)
                    },
                    onDateInput = { year, month, day ->
                        _uiModel.update { it?.copy(date = getCalendar(year, month, day)) }
                    },
                    onPersonalMessage = { onPersonalMessageClicked() }

                )
            }
            else -> {}
        }
    }

    /**
     * Trimming makes whitespace-only input such as "  " count as empty.
     */
    private fun isFirstNameValid(firstName: String): Boolean {
        return firstName.trim().isNotEmpty()
    }

    private fun isLastNameValid(lastName: String): Boolean {
        return lastName.trim().isNotEmpty()
    }

    private fun isEmailValid(email: String): Boolean {
        return email.trim().isNotEmpty() && email.trim().matches(Patterns.EMAIL_ADDRESS.toRegex())
    }

    /**
     * Only this field's error is set or cleared here; the overall flag is then recomputed from all
     * three error fields.
     */
    private fun validateFirstName(firstName: String) {
        _uiModel.update {
            it?.copy(firstNameError = if (!isFirstNameValid(firstName)) resources.firstNameValidationError else null)
        }
        updateValidationStatus()
    }

    private fun validateLastName(lastName: String) {
        _uiModel.update {
            it?.copy(lastNameError = if (!isLastNameValid(lastName)) resources.lastNameValidationError else null)
        }
        updateValidationStatus()
    }

    private fun validateEmail(email: String) {
        _uiModel.update {
            it?.copy(emailError = if (!isEmailValid(email)) resources.emailValidationError else null)
        }
        updateValidationStatus()
    }

    /**
     * Details are built from the current state, so a caller must store the new field value before
     * calling this.
     */
    private fun updateValidationStatus() {
        _uiModel.value?.let {
            val details = OrderRecipientDetails(
                firstName = it.firstName.trim(),
                lastName = it.lastName.trim(),
                email = it.email.trim(),
                scheduledDate = it.date.time,
                message = it.personalMessage?.trim()
            )

            // Only the error fields are checked, not the values themselves, so a field that has
            // never been validated counts as valid; validateForm validates all three.
            val isValid = _uiModel.value?.firstNameError == null
                && _uiModel.value?.lastNameError == null
                && _uiModel.value?.emailError == null

            _uiModel.update { current ->
                current?.copy(
                    isValidForm = isValid,
                    recipientDetails = details
                )
            }
        }
    }

    /**
     * Each call rebuilds the details and the flag, so only the last call sees all three errors up
     * to date.
     */
    fun validateForm() {
        _uiModel.value?.let {
            validateFirstName(it.firstName)
            validateLastName(it.lastName)
            validateEmail(it.email)
        }
    }

    private fun onPersonalMessageClicked() {
        launch {
            // Pass the current message to the editor screen and wait for the edited one
            val destination: NavigationDestination = NavigationDestination.BookingPersonalMessage.Enter
            val personalMessage = _uiModel.value?.personalMessage.orEmpty()
            // An earlier value is removed before the message is written as JSON, then URI-encoded,
            // under the nav_model key of the destination's bundle.
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(personalMessage))
            )
            luxNavController.navigate(destination)

            // Suspends until the editor screen returns; a null bundle leaves the message
            // unchanged.
            val bundle = luxNavController.waitForResult()
                ?: return@launch

            // A parse failure is logged and rethrown, which ends the coroutine; a missing key or a
            // null result also leaves the message unchanged.
            val result = bundle.getString("nav_model")?.let { json ->
                try {
                    moshi.adapter(NavigationDestination.BookingPersonalMessage.Result::class.java)
                        .fromJson(Uri.decode(json))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            } ?: return@launch

            val message = result.result ?: return@launch

            // Only personalMessage changes here; recipientDetails takes in the new message the
            // next time a text field is validated.
            _uiModel.update {
                it?.copy(
                    personalMessage = message
                )
            }
        }
    }
}
