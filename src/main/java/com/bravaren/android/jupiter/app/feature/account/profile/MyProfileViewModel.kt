/*
 * Backs the profile editing screen. It loads the user's profile into LiveData fields, records each
 * edit in a pending UpdateUser, checks the names and the phone number, and sends the pending
 * changes when the user saves. refresh() runs once on creation and again after every save attempt,
 * whether the save worked or not. Each update method sets its field, copies the value into
 * updateUser and shows the save button. Back presses go through onBackPressed, which leaves the
 * country picker, opens the save dialog when there are unsaved edits, or runs the caller's
 * callback; the dialog then either discards the edits or calls saveClicked with that callback.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.app.R
import com.bravaren.core.components.phone.CountriesProvider
import com.bravaren.core.domain.model.Region
import com.bravaren.core.domain.model.UpdateUser
import com.bravaren.core.domain.model.forCountryCode
import com.bravaren.core.domain.model.user.Country
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.formatBirthDate
import com.bravaren.core.domain.utils.formatCosmosDate
import com.bravaren.core.domain.utils.getCalendar
import com.bravaren.core.domain.utils.getTodayCalendar
import com.bravaren.core.domain.utils.parseCosmosDate
import com.bravaren.core.domain.utils.PhoneValidator
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.squareup.moshi.Moshi
import java.util.GregorianCalendar
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Each field is a private MutableLiveData that is exposed as read-only LiveData through a casting
 * getter. The context is only a constructor parameter, so it is not kept after init.
 */
class MyProfileViewModel(
    context: Context,
    private val countriesProvider: CountriesProvider,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val moshi: Moshi,
    private val phoneValidator: PhoneValidator,
    private val snackbarProvider: SnackbarProvider,
    private val userProfileRepository: UserProfileRepository,
) : ViewModel() {

    /**
     * Both texts are resolved once in init, so the snackbars can be shown later without a Context.
     */
    private val saveSuccessText: String
    private val saveFailedText: String

    private val _uiState = MutableLiveData(UiState.Main)
    val uiState get() = _uiState as LiveData<UiState>

    private val _isLoading = MutableLiveData(true)
    val isLoading get() = _isLoading as LiveData<Boolean>

    private val _phoneValid = MutableLiveData(true)
    val phoneValid get() = _phoneValid as LiveData<Boolean>

    private val _dobEditEnabled = MutableLiveData(false)
    val dobEditEnabled get() = _dobEditEnabled as LiveData<Boolean>

    /**
     * Starts at today and changes only in updateDateOfBirth; refresh never sets it from the
     * profile.
     */
    private val _selectedDate = MutableLiveData(getTodayCalendar())
    val selectedDate get() = _selectedDate as LiveData<GregorianCalendar>

    private val _firstname = MutableLiveData("")
    val firstname get() = _firstname as LiveData<String>

    private val _lastname = MutableLiveData("")
    val lastname get() = _lastname as LiveData<String>

    private val _email = MutableLiveData("")
    val email get() = _email as LiveData<String>

    private val _phoneNumber = MutableLiveData("")
    val phoneNumber get() = _phoneNumber as LiveData<String>

    /**
     * Acts only as a default until refresh resolves the country from the profile's phone prefix.
     */
    private val _phoneCountry = MutableLiveData(countriesProvider.getFirstCountry())
    val phoneCountry get() = _phoneCountry as LiveData<Country>

    private val _dateOfBirth = MutableLiveData("")
    val dateOfBirth get() = _dateOfBirth as LiveData<String>

    private val _supportCode = MutableLiveData("")
    val supportCode get() = _supportCode as LiveData<String>

    private val _country = MutableLiveData<Region?>(null)
    val country get() = _country as LiveData<Region?>

    /**
     * Taken from the metadata once, at construction; it stays null if the metadata has not loaded
     * by then.
     */
    private val _regionsList = MutableLiveData(metadataRepository.metadata.value?.regions)
    val regionsList get() = _regionsList as LiveData<List<Region>?>

    private val _showSaveButton = MutableLiveData(false)
    val showSaveButton get() = _showSaveButton as LiveData<Boolean>

    private val _givenNameValid = MutableLiveData(true)
    val givenNameValid get() = _givenNameValid as LiveData<Boolean>

    private val _surNameValid = MutableLiveData(true)
    val surNameValid get() = _surNameValid as LiveData<Boolean>

    private val _showSaveDialog = MutableLiveData(false)
    val showSaveDialog get() = _showSaveDialog

    /**
     * Holds only the properties the user changed since the last successful save; properties left
     * unset stay at their UpdateUser defaults.
     */
    private var updateUser = UpdateUser()

    init {
        saveSuccessText = context.getString(R.string.my_profile_save_success)
        saveFailedText = context.getString(R.string.my_profile_save_failed)
        viewModelScope.launch {
            refresh()
        }
    }

    /**
     * If the repository has no profile after refreshing, loading stops and every field keeps its
     * previous value.
     */
    private suspend fun refresh() {
        _isLoading.value = true
        userProfileRepository.refreshUserProfile()
        val userProfile = userProfileRepository.userProfile.value ?: run {
            _isLoading.value = false
            return
        }
        _firstname.value = userProfile.givenName
        _lastname.value = userProfile.surname
        _email.value = userProfile.email
        // This is null when the metadata is missing or no region matches the profile's country
        // code.
        _country.value =
            metadataRepository.metadata.value?.regions?.forCountryCode(userProfile.countryCode)
        _phoneNumber.value = userProfile.phone
        // The profile's phone prefix is tried first, with the resolved region code as a fallback.
        _phoneCountry.value =
            countriesProvider.retrieveDefaultCountry(userProfile.phonePrefix, _country.value?.code)
        // A birth date that cannot be parsed, such as an empty one, is shown as an empty string.
        _dateOfBirth.value = try {
            val date = userProfile.dayOfBirth.parseCosmosDate()
            date.formatBirthDate()
        } catch (e: Exception) {
            ""
        }
        // The date stays editable when the profile has none, or when the user picked one that has
        // not been saved yet. After a successful save, updateUser is reset, so dob is null and
        // only an empty profile date keeps it editable.
        _dobEditEnabled.value =
            !updateUser.dob.isNullOrEmpty() || userProfile.dayOfBirth.isEmpty()
        _supportCode.value = userProfile.customerSupportCode
        _isLoading.value = false
    }

    fun updateFirstName(firstName: String) {
        // Input over 40 characters is dropped, so the field keeps its previous value. For example,
        // a 41st keystroke is ignored.
        if (firstName.length > FIRST_NAME_MAX_LENGTH) {
            return
        }
        _firstname.value = firstName
        updateUser.givenName = firstName
        _showSaveButton.value = true
        validateFirstName()
    }

    private fun validateFirstName() {
        // A name made only of whitespace also counts as invalid, and saveClicked then refuses to
        // send.
        _givenNameValid.value = !firstname.value.isNullOrBlank()
    }

    fun updateLastName(lastName: String) {
        if (lastName.length > LAST_NAME_MAX_LENGTH) {
            return
        }
        _lastname.value = lastName
        updateUser.surname = lastName
        _showSaveButton.value = true
        validateLastName()
    }

    private fun validateLastName() {
        _surNameValid.value = !lastname.value.isNullOrBlank()
    }

    /**
     * Unlike the names, the phone number has no length limit here.
     */
    fun updatePhone(number: String) {
        _phoneNumber.value = number
        updateUser.phone = number
        _showSaveButton.value = true
        validatePhoneNumber()
    }

    /**
     * Suspends until the prefix selector returns. A null bundle or a missing key leaves the phone
     * country unchanged, while a JSON parse failure is logged and rethrown.
     */
    fun onPhonePrefixClicked() {
        launch {
            luxNavController.navigateTo(NavigationDestination.PhonePrefixSelector.Enter)
            val bundle: Bundle? = luxNavController.waitForResult()
            // The selected country comes back as URI-encoded JSON under "nav_model"
            val selectedCountry: Country? = bundle?.getString("nav_model")?.let {
                try {
                    moshi.adapter(Country::class.java).fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }
            if (selectedCountry != null) {
                onPhoneCountrySelected(selectedCountry)
            }
        }
    }

    /**
     * An empty number counts as valid, which makes the phone optional. Both the current phone
     * country and the number must be non-null here.
     */
    private fun validatePhoneNumber() {
        _phoneValid.value =
            phoneValidator.isPhoneValid(_phoneCountry.value?.phoneCode!!, _phoneNumber.value!!)
                    || _phoneNumber.value.isNullOrEmpty()
    }

    /**
     * The date is shown in birth-date format but sent in cosmos format. selectedDate keeps the
     * calendar so the picker can reopen on it.
     */
    fun updateDateOfBirth(year: Int, month: Int, day: Int) {
        val calendar = getCalendar(year, month, day)
        _selectedDate.value = calendar
        _dateOfBirth.value = calendar.time.formatBirthDate()
        updateUser.dob = calendar.formatCosmosDate()
        _showSaveButton.value = true
    }

    /**
     * The phone country follows the new region only while no number has been entered. A number
     * that is already filled in keeps its prefix.
     */
    fun updateCountry(country: Region) {
        _country.value = country
        updateUser.countryCode = country.code

        _showSaveButton.value = true
        if (_phoneNumber.value.isNullOrEmpty()) {
            val selectedCountryByCode = countriesProvider.getCountryByCode(country.code)
            if (selectedCountryByCode != null) {
                onPhoneCountrySelected(selectedCountryByCode)
            }
        }
    }

    /**
     * The picker state is left through onBackPressed, which resets it to Main.
     */
    fun countryClicked() {
        _uiState.value = UiState.CountryPicker
    }

    fun onBackPressed(onBackPressed: () -> Unit) {
        // From the picker, back only returns to Main. From Main, unsaved edits (shown by the save
        // button) open the dialog instead of leaving.
        if (uiState.value == UiState.Main) {
            if (showSaveButton.value == true) {
                _showSaveDialog.value = true
            } else {
                onBackPressed.invoke()
            }
        } else {
            _uiState.value = UiState.Main
        }
    }

    fun saveClicked(onBackPressed: (() -> Unit)? = null) {
        // All three flags start as true and are changed only by edits. Any false flag makes the
        // save stop silently, without a request or a snackbar.
        if (_phoneValid.value == false || _surNameValid.value == false || _givenNameValid.value == false) {
            return
        }
        viewModelScope.launch {
            _isLoading.value = true
            // On success, the callback leaves the screen and the pending changes are cleared. On
            // failure, updateUser is kept, so a later save resends the same changes.
            val userProfileSet = userProfileRepository.setUserProfile(updateUser)
            if (userProfileSet) {
                onBackPressed?.invoke()
                updateUser = UpdateUser()
                snackbarProvider.show(saveSuccessText, SnackbarConfig(SnackbarSeverity.Success))
            } else {
                snackbarProvider.show(saveFailedText, SnackbarConfig(SnackbarSeverity.Error))
            }
            // Runs on both outcomes, so the fields show what the server holds. The button is
            // hidden afterwards, even on failure.
            refresh()
            _showSaveButton.value = false
        }
    }

    /**
     * Closes the dialog and leaves without sending anything. updateUser is not cleared here.
     */
    fun dialogDontSaveClicked(onBackPressed: () -> Unit) {
        _showSaveDialog.value = false
        onBackPressed.invoke()
    }

    /**
     * If validation fails, saveClicked returns before the callback, so the dialog closes but the
     * user stays on the screen.
     */
    fun dialogSaveClicked(onBackPressed: () -> Unit) {
        _showSaveDialog.value = false
        saveClicked(onBackPressed)
    }

    /**
     * Also reached from the prefix selector result and from updateCountry. The prefix is written
     * into updateUser, and the number is checked again against the new country.
     */
    fun onPhoneCountrySelected(country: Country) {
        _phoneCountry.value = country
        updateUser.phonePrefix = country.phoneCode
        _showSaveButton.value = true
        validatePhoneNumber()
    }

    /**
     * Main is the form; CountryPicker is the region selection state entered through
     * countryClicked.
     */
    enum class UiState {
        Main,
        CountryPicker
    }

    companion object {
        /**
         * The limits count String.length characters.
         */
        private const val FIRST_NAME_MAX_LENGTH = 40
        private const val LAST_NAME_MAX_LENGTH = 80
    }
}
