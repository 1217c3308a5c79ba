/*
 * Holds the booking guest form: name, email and phone fields filled from the user profile, an
 * optional PAN field, and the selected phone country. Each change handler stores the new value,
 * revalidates its own field where one applies, rebuilds the PrimaryGuest snapshot and, for most
 * fields, recomputes formValid, so primaryGuest mirrors the latest input. The phone country starts
 * from the profile's prefix or country code, and a prefix selector screen can replace it by
 * returning the country as JSON. Region changes drive an optional alert banner.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.guests

import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.base.R
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.core.components.phone.CountriesProvider
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.model.user.Country
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.domain.utils.PanValidator
import com.bravaren.core.domain.utils.PhoneValidator
import com.bravaren.core.domain.utils.getEmailValidationErrorRes
import com.bravaren.core.domain.utils.getFirstNameValidationErrorRes
import com.bravaren.core.domain.utils.getLastNameValidationErrorRes
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class BookingGuestPageViewModel(
    private val params: BookingGuestPageParams,
    countriesProvider: CountriesProvider,
    private val commonResources: CommonResources,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val phoneValidator: PhoneValidator,
    private val bookingResources: BookingResources,
    metadataRepository: MetadataRepository,
    userProfileRepository: UserProfileRepository
) : ViewModel() {

    /**
     * Assigned in the region callback just before the banner reads region.phone.
     */
    private lateinit var region: CurrentRegion

    /**
     * Name, email and phone start from the cached user profile and fall back to empty strings when
     * no profile is loaded, while the middle name starts empty.
     */
    private val _firstname = MutableLiveData(userProfileRepository.userProfile.value?.givenName ?: "")
    val firstname: LiveData<String> = _firstname
    private val _middleName = MutableLiveData("")
    val middleName: LiveData<String> = _middleName
    private val _lastname = MutableLiveData(userProfileRepository.userProfile.value?.surname ?: "")
    val lastname: LiveData<String> = _lastname
    private val _email = MutableLiveData(userProfileRepository.userProfile.value?.email ?: "")
    val email: LiveData<String> = _email
    private val _phoneNumber = MutableLiveData(userProfileRepository.userProfile.value?.phone ?: "")
    val phoneNumber: LiveData<String> = _phoneNumber
    private val _phoneError = MutableLiveData<String?>()
    val phoneError: LiveData<String?> = _phoneError
    /**
     * Stays null until validateForm first runs, and after that is true only when every counted
     * field passes.
     */
    private val _formValid = MutableLiveData<Boolean?>()
    val formValid: LiveData<Boolean?> = _formValid
    /**
     * Replaced as a whole by updateGuestData on each change rather than patched field by field.
     */
    private val _primaryGuest = MutableLiveData<PrimaryGuest?>()
    val primaryGuest: LiveData<PrimaryGuest?> = _primaryGuest
    private val _alertBannerUiModel: MutableStateFlow<BookingGuestPageAlertUiModel?> = MutableStateFlow(null)
    val alertBannerUiModel: StateFlow<BookingGuestPageAlertUiModel?> = _alertBannerUiModel.asStateFlow()

    /**
     * The PAN fields use Compose state instead of LiveData, so a composable reads them directly.
     */
    val pan: MutableState<String> = mutableStateOf("")
    val panErrorRes: MutableState<Int?> = mutableStateOf<Int?>(null)

    /**
     * Carries a validation error worked out outside this class, and Pan is its only case.
     */
    sealed class FieldValidationResult {
        data class Pan(@StringRes val errorRes: Int) : FieldValidationResult()
    }

    fun firstNameChanged(firstName: String) {
        _firstname.value = firstName
        updateGuestData()
        validateForm()
    }

    /**
     * The middle name is optional, so changing it does not rerun validateForm.
     */
    fun middleNameChanged(middleName: String) {
        _middleName.value = middleName
        updateGuestData()
    }

    fun lastNameChanged(lastName: String) {
        _lastname.value = lastName
        updateGuestData()
        validateForm()
    }

    fun numberChanged(number: String) {
        _phoneNumber.value = number
        // The phone check runs first so that validateForm sees the fresh phoneError.
        validatePhoneNumber()
        updateGuestData()
        validateForm()
    }

    /**
     * Kotlin runs init blocks and property initializers in the order they are declared, so this
     * block runs before phoneCountry is set further down. The callback shown touches only region
     * and the banner.
     */
    init {
        observeCurrentRegionChange(metadataRepository) { currentRegion ->
            region = currentRegion
            // The banner is rebuilt on each region change, so its text always uses that region's
            // default phone.
            if (params.shouldShowAlertBanner) {
                _alertBannerUiModel.value =
                    BookingGuestPageAlertUiModel(
                        title = bookingResources.luxPlusTravellerDetailsAlertTitle,
                        description = bookingResources.luxPlusTravellerDetailsAlertDescription(
                            region.phone.default
                        )
                    )
            }
        }
    }

    /**
     * Applies a PAN error supplied by the caller, and a null argument leaves panErrorRes as it is.
     */
    fun onRender(fieldValidationResult: FieldValidationResult? = null) {
        if (fieldValidationResult is FieldValidationResult.Pan) {
            panErrorRes.value = fieldValidationResult.errorRes
        }
    }

    fun onPrefixClicked() {
        launch {
            luxNavController.navigateTo(NavigationDestination.PhonePrefixSelector.Enter)
            // Suspends until the selector screen returns. A null bundle or a missing nav_model key
            // leaves the current country unchanged.
            val bundle: Bundle? = luxNavController.waitForResult()
            val countries = if (bundle != null) {
                val navModel = bundle.getString("nav_model")
                if (navModel != null) {
                    // The result arrives as URI-encoded JSON, so it is decoded before Moshi parses
                    // it into a Country.
                    val decodedNavModel = Uri.decode(navModel)
                    try {
                        val adapter = moshi.adapter(Country::class.java)
                        adapter.fromJson(decodedNavModel)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        // Parse errors are logged and then rethrown, so a malformed result ends
                        // the coroutine instead of being silently dropped.
                        throw e
                    }
                } else {
                    null
                }
            } else {
                null
            }

            if (countries != null) onPhoneCountrySelected(countries)
        }
    }

    fun panChanged(pan: String) {
        // The PAN is stored and validated in uppercase, so typing "abc" keeps "ABC".
        this.pan.value = pan.uppercase()
        panErrorRes.value = validatePan(this.pan.value)
        updateGuestData()
        validateForm()
    }

    fun validateForm() {
        // The PAN error counts only when params require a PAN. Otherwise an invalid or empty PAN
        // still leaves the form valid.
        _formValid.value =
            _firstname.value.getFirstNameValidationErrorRes() == null &&
                _lastname.value.getLastNameValidationErrorRes() == null &&
                _email.value.getEmailValidationErrorRes() == null &&
                (!params.isPanValidationRequired || panErrorRes.value == null) &&
                _phoneError.value == null
    }

    private fun validatePan(pan: String = this.pan.value): Int? {
        return if (PanValidator(pan).isValid) {
            null
        } else {
            R.string.err_pan_invalid_message
        }
    }

    private fun updateGuestData() {
        // The !! assertions rely on these LiveData having been created with non-null strings. The
        // phone is built as "+" followed by the code and then the number, so code 61 and number
        // 412345678 give +61412345678.
        _primaryGuest.value =
            PrimaryGuest(
                firstName = firstname.value!!,
                middleName = middleName.value?.trim(),
                lastName = lastname.value!!,
                email = email.value!!,
                phoneNumber = "+" + phoneCountry.value?.phoneCode + phoneNumber.value!!,
                pan = if (params.isPanValidationRequired) {
                    pan.value.uppercase()
                } else {
                    null
                },
            )
    }

    /**
     * Declared here but assigned in the second init block, once the default country has been
     * resolved from the profile.
     */
    private val _phoneCountry: MutableLiveData<Country?>
    val phoneCountry: LiveData<Country?>

    fun validatePhoneNumber() {
        _phoneError.value =
            if (!phoneValidator.isPhoneValid(phoneCountry.value?.phoneCode!!, phoneNumber.value!!)) {
                commonResources.invalidPhoneError
            } else {
                null
            }
    }

    init {
        Timber.d("User profile: ${userProfileRepository.userProfile.value}")
        Timber.d("User phone prefix: ${userProfileRepository.userProfile.value?.phonePrefix}")

        // Picks the starting country from the profile's phone prefix and country code, and either
        // of them may be null.
        val country = countriesProvider.retrieveDefaultCountry(
            userProfileRepository.userProfile.value?.phonePrefix,
            userProfileRepository.userProfile.value?.countryCode,
        )

        Timber.d("Country: $country")
        _phoneCountry = MutableLiveData(country)
        phoneCountry = _phoneCountry

        // This must come after the phoneCountry assignment, because updateGuestData reads
        // phoneCountry.value.
        updateGuestData()

        if (params.isPanValidationRequired) {
            // When a PAN is required, the empty starting PAN is marked invalid, so validateForm
            // fails until a valid PAN is entered.
            panErrorRes.value = R.string.err_pan_invalid_message
        }
    }

    private fun onPhoneCountrySelected(country: Country) {
        // The existing number is checked again against the new country's code before the guest and
        // form state are rebuilt.
        _phoneCountry.value = country
        validatePhoneNumber()
        updateGuestData()
        validateForm()
    }
}
