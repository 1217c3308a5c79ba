/*
 * Holds the state of an authentication form: email, names, password and terms are StateFlows that
 * the UI reads and writes, and each field has an error flow carrying a string resource id. Each
 * validator works out an error id, publishes it, and passes only when the id is null.
 * checkEmailExistence looks up the email through the repository and calls the sign-in or sign-up
 * callback. reset and resetErrors clear the entered values and every error flow.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.domain.utils.getEmailValidationErrorRes
import com.bravaren.core.domain.utils.getFirstNameValidationErrorRes
import com.bravaren.core.domain.utils.getLastNameValidationErrorRes
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AuthFlowViewModel(
    koinProperties: KoinProperties,
    private val authRepository: AuthenticationRepository,
    private val localUserDataStorage: LocalUserDataStorage,
) : ViewModel() {

    /**
     * Kept so a new email check can cancel one still running, leaving only the latest lookup able
     * to publish state or fire callbacks.
     */
    private var currentEmailCheckJob: Job? = null
    val allowFacebookLogin = koinProperties.isEnvironmentMatching()

    val email = MutableStateFlow("")
    val maskedPhoneNumber = MutableStateFlow<String?>(null)
    val firstName = MutableStateFlow("")
    val lastName = MutableStateFlow("")
    val password = MutableStateFlow("")
    /**
     * Null means no verdict to show, such as after an empty edit or a reset; otherwise it reflects
     * the 8-character minimum.
     */
    val passwordValid = MutableStateFlow<Boolean?>(null)
    val terms = MutableStateFlow(false)
    private val _emailError = MutableStateFlow<Int?>(null)
    private val _firstNameError = MutableStateFlow<Int?>(null)
    private val _lastNameError = MutableStateFlow<Int?>(null)
    val passwordError = MutableStateFlow<Int?>(null)
    private val _signUpTermsError = MutableStateFlow<Int?>(null)

    private val _emailValidationUiState = MutableLiveData<Resource<Unit, GenericError>>()

    fun reset() {
        email.value = ""
        password.value = ""
        firstName.value = ""
        lastName.value = ""
        terms.value = false
        resetErrors()
    }

    fun onFirstNameChange(value: String) {
        firstName.value = value
    }

    fun onLastNameChange(value: String) {
        lastName.value = value
    }

    fun onPasswordChange(value: String) {
        password.value = value
        // An empty value gives null rather than false, so clearing the field hides the verdict:
        // "abc" gives false and "abcdefgh" gives true. Any edit also clears passwordError.
        passwordValid.value = value.takeIf { value.isNotEmpty() }?.let { it.length >= 8 }
        passwordError.value = null
    }

    fun onTermsChange(value: Boolean) {
        terms.value = value
    }

    val emailError: StateFlow<Int?> = _emailError

    fun resetEmailError() {
        _emailError.value = null
    }

    val firstNameError: StateFlow<Int?> = _firstNameError

    fun resetFirstnameError() {
        _firstNameError.value = null
    }

    val lastNameError: StateFlow<Int?> = _lastNameError

    fun resetLastNameError() {
        _lastNameError.value = null
    }

    fun resetPasswordError() {
        passwordError.value = null
        passwordValid.value = null
    }

    val signUpTermsError: StateFlow<Int?> = _signUpTermsError

    fun resetTermsError() {
        _signUpTermsError.value = null
    }

    fun resetEmailValidationError() {
        _emailValidationUiState.value = null
    }

    fun validateSignUp(): Boolean {
        // Each check runs into its own val before the results are combined, because && would skip
        // the later validators after the first failure and leave their errors unset.
        val firstNameValid = validateFirstName()
        val lastNameValid = validateLastName()
        val passwordValid = validatePassword()
        val termsValid = validateTerms()
        return firstNameValid && lastNameValid && passwordValid && termsValid
    }

    /**
     * The helper returns an error resource id, or null when the email is acceptable; that value is
     * published to emailError before the null test.
     */
    fun validateEmail(): Boolean = email.value.getEmailValidationErrorRes().also {
        _emailError.value = it
    } == null

    private fun validateFirstName(): Boolean = firstName.value.getFirstNameValidationErrorRes().also {
        _firstNameError.value = it
    } == null

    private fun validateLastName(): Boolean = lastName.value.getLastNameValidationErrorRes().also {
        _lastNameError.value = it
    } == null

    private fun validatePassword(): Boolean {
        // Unlike onPasswordChange, an empty password here yields false and the error, because
        // submitting sign-up needs at least 8 characters.
        passwordError.value = R.string.err_password.takeIf { password.value.length < 8 }
        passwordValid.value = password.value.length >= 8
        return passwordValid.value == true
    }

    /**
     * Sign-in only requires a non-empty password; the 8-character rule is not applied.
     */
    fun validateSignInPassword(): Boolean = when {
        password.value.isEmpty() -> {
            passwordError.value = R.string.err_password_sign_in
            false
        }
        else -> {
            resetPasswordError()
            true
        }
    }

    private fun validateTerms(): Boolean = when {
        !terms.value -> {
            _signUpTermsError.value = R.string.err_terms
            false
        }
        else -> {
            resetTermsError()
            true
        }
    }

    fun resetErrors() {
        resetEmailError()
        resetPasswordError()
        resetLastNameError()
        resetFirstnameError()
        resetTermsError()
        resetEmailValidationError()
    }

    val emailValidationUiState: LiveData<Resource<Unit, GenericError>> = _emailValidationUiState

    /**
     * Loading is published and any earlier check is cancelled before the new lookup starts.
     */
    fun checkEmailExistence(email: String, signIn: () -> Unit, signUp: () -> Unit) {
        _emailValidationUiState.value = Resource.loading()
        currentEmailCheckJob?.cancel()
        currentEmailCheckJob = viewModelScope.launch {
            val resource = authRepository.checkEmail(email)
            // Success is published whatever the lookup returned, and the outcome is reported only
            // through the callbacks. When there is no id and the error is not a TextError, neither
            // callback runs.
            _emailValidationUiState.value = Resource.success()
            // A known account id means the email is registered; a text error means it is not
            if (resource.data?.id != null) {
                // The masked phone is stored before signIn runs, so its value is already set when
                // the callback executes.
                maskedPhoneNumber.value = resource.data?.maskedPhone
                signIn.invoke()
            } else {
                if (resource.errorData is CosmosError.TextError) {
                    signUp.invoke()
                }
            }
        }
    }

    fun authScreenShown(){
        viewModelScope.launch{
            // Launched in viewModelScope, so the write is cancelled if the ViewModel is cleared
            // before it finishes.
            localUserDataStorage.setAuthFlowShown(true)
        }
    }
}
