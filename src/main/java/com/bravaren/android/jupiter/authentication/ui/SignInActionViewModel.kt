/*
 * Runs the email sign-up, email and OTP login, password reset, and Google and Facebook sign-in
 * flows, and reports progress through uiState and errorText. Each action first sets uiState to
 * loading, then launches a coroutine that writes the repository or delegate Resource into uiState.
 * On success it sends an AnalyticsManager event and, except for password reset, a Snowplow event.
 * Google and Facebook take two calls: a start method that opens the external flow, then a handle
 * method the UI calls with the activity result. analyticsParams must be assigned before any email,
 * Google or Facebook flow reaches success, because those success branches read it.
 */
package com.bravaren.android.jupiter.authentication.ui

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowEventBuilder
import com.bravaren.android.jupiter.authentication.facebook.EmailAccessRequiredException
import com.bravaren.android.jupiter.authentication.facebook.FacebookSignInDelegate
import com.bravaren.android.jupiter.authentication.google.GoogleSignInDelegate
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.InvalidCredentialError
import com.bravaren.core.domain.model.OtpValidationError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.auth.VerifyAction
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.RecaptchaRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * snowplowContexts is handed unchanged to every trackEvent call, so it may be null when no
 * contexts are supplied.
 */
class SignInActionViewModel(
    private val repository: AuthenticationRepository,
    private val googleSignInDelegate: GoogleSignInDelegate,
    private val facebookSignInDelegate: FacebookSignInDelegate,
    private val analyticsManager: AnalyticsManager,
    private val authResources: AuthResources,
    private val metadataRepository: MetadataRepository,
    private val snowplowRepository: SnowplowRepository,
    private val snowplowContexts: List<SnowplowContext>? = null,
    private val recaptchaRepository: RecaptchaRepository
) : ViewModel() {

    @Suppress("MaxLineLength")
    companion object {
        /**
         * A sign-up TextError with this status has its message replaced by the local weak-password
         * text, and the status is kept.
         */
        private const val WEAK_PASSWORD_ERROR = 422
    }

    /**
     * Merged after the method-specific parameter on success. The map on the right of + wins on
     * duplicate keys, so an entry here for the same key overrides it.
     */
    lateinit var analyticsParams: Map<AnalyticsParam, String>

    private val _errorText: MutableLiveData<String?> = MutableLiveData()
    /**
     * The backing value may be null, for example after dismissError or at the start of login, so
     * observers can receive null despite the declared String type.
     */
    val errorText = _errorText as LiveData<String>

    private val _uiState =
        MutableLiveData<Resource<out Any, out GenericError>?>()

    val uiState: LiveData<Resource<out Any, out GenericError>?>
        get() = _uiState
    /**
     * Holds only the most recent auth coroutine, so a newer action can cancel an older one before
     * its late result overwrites uiState.
     */
    private var currentAuthJob: Job? = null

    /**
     * Null until metadata with a region has loaded. signUp, login and the Google handler then
     * write null to uiState instead of a result.
     */
    private val currentRegion
        get() = metadataRepository.metadata.value?.currentRegion

    /**
     * Cancels any running auth coroutine and clears both the state and the error text.
     */
    fun reset() {
        currentAuthJob?.cancel()
        dismissError()
    }

    fun dismissError() {
        _uiState.value = null
        _errorText.value = null
    }

    fun signUp(email: String, password: String, firstName: String, lastName: String) {
        // Loading is published before the previous job is cancelled, so observers switch to the
        // progress state at once.
        _uiState.value = Resource.loading()
        currentAuthJob?.cancel()
        currentAuthJob =
            viewModelScope.launch {
                try {
                    // The recaptcha result is only unwrapped inside the region branch. A failed
                    // validation throws there and ends in the generic error below.
                    val token =
                        recaptchaRepository.validate(VerifyAction.SignUp)
                    // Safety check to ensure region exists.
                    _uiState.value =
                        currentRegion
                            ?.code
                            ?.let { repository.signUp(email, password, firstName, lastName, it, token.getOrThrow()) }
                            ?.let { result ->
                                val errorData = result.errorData
                                // For example, TextError with status 422 becomes
                                // TextError(weakPasswordErrorText, 422). Any other error, or a
                                // null error on success, passes through unchanged.
                                val newError =
                                    if (errorData is CosmosError.TextError && errorData.status == WEAK_PASSWORD_ERROR) {
                                        CosmosError.TextError(
                                            authResources.weakPasswordErrorText,
                                            WEAK_PASSWORD_ERROR
                                        )
                                    } else {
                                        errorData
                                    }
                                return@let result.copy(errorData = newError)
                            }

                    // Checks the value just written, so analytics fire only for a successful
                    // repository result and not for a null region.
                    if (_uiState.value?.status == ResourceStatus.SUCCESS) {
                        analyticsManager.send(
                            AnalyticEvent.SIGNUP,
                            mapOf(AnalyticsParam.REGISTRATION_METHOD to "Email") + analyticsParams
                        )
                        snowplowRepository.trackEvent(
                            SnowplowEventBuilder.signUpSuccess("Email"),
                            snowplowContexts
                        )
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation by a newer action stops this coroutine.
                    // Without it, the generic catch would write an error over the newer state.
                    throw e
                } catch (e: Exception) {
                    Timber.e(e)
                    _uiState.value = Resource.error(CosmosError.GenericError)
                }
            }
    }

    fun login(email: String, password: String) {
        _uiState.value = Resource.loading()
        currentAuthJob?.cancel()
        // Clears the previous inline message so that a stale invalid-password text does not
        // survive a new attempt.
        _errorText.value = null

        currentAuthJob =
            viewModelScope.launch {
                try {
                    val token =
                        recaptchaRepository.validate(VerifyAction.Login).getOrThrow()
                    _uiState.value = currentRegion?.let { repository.signIn(email, password, it.code, token) }
                    // Maps typed errors in the result to the inline errorText. A success or a null
                    // state leaves errorText cleared.
                    handleError(_uiState.value?.errorData)
                    if (_uiState.value?.status == ResourceStatus.SUCCESS) {
                        analyticsManager.send(
                            AnalyticEvent.LOGIN,
                            mapOf(AnalyticsParam.LOGIN_METHOD to "Email") + analyticsParams
                        )
                        snowplowRepository.trackEvent(
                            SnowplowEventBuilder.signInSuccess("Email"),
                            snowplowContexts
                        )
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Timber.e(e)
                    _uiState.value = Resource.error(CosmosError.GenericError)
                }
            }
    }

    /**
     * Has no try/catch, so an exception from validateOtp is not turned into an error state. Error
     * details go to onError rather than to uiState.
     */
    fun loginWithOtp(email: String, otp: String, onError: (CosmosError) -> Unit) {
        _uiState.value = Resource.loading()
        currentAuthJob?.cancel()
        _errorText.value = null

        currentAuthJob =
            viewModelScope.launch {
                val response =
                    repository.validateOtp(email, otp)
                if (response.status == ResourceStatus.ERROR) {
                    // The state carries no error data. Callers learn the reason only through
                    // onError, which receives the error only when it is non-null.
                    _uiState.value = Resource.error(null)
                    response.errorData?.let(onError)

                    (response.errorData as? CosmosError.TypedError)?.let { errorData ->
                        val otpError =
                            errorData.typedErrors.filterIsInstance<OtpValidationError>().firstOrNull()
                        // The failure event is sent only when the first OtpValidationError asks
                        // for help. Other OTP failures send nothing.
                        if (otpError?.showHelp == true) {
                            analyticsManager.send(
                                AnalyticEvent.OTP_LOGIN_FAILED,
                                mapOf(
                                    AnalyticsParam.OTP_LOGIN_TRIGGER to
                                            "reset_password"
                                )
                            )
                        }
                    }
                }
                // The response itself becomes the state, so its data reaches observers. No
                // analyticsParams are added to this event.
                if (response.status == ResourceStatus.SUCCESS) {
                    _uiState.value = response
                    analyticsManager.send(
                        AnalyticEvent.OTP_LOGIN_SUCCESS,
                        mapOf(
                            AnalyticsParam.OTP_LOGIN_TRIGGER to
                                    "reset_password"
                        )
                    )
                    snowplowRepository.trackEvent(
                        SnowplowEventBuilder.signInSuccess("Otp"),
                        snowplowContexts
                    )
                }
            }
    }

    /**
     * Only InvalidCredentialError sets text. Several of them write the same message. Other typed
     * errors, and errors that are not TypedError, leave errorText unchanged.
     */
    private fun handleError(errorData: GenericError?) {
        (errorData as? CosmosError.TypedError)?.let {
            val cosmosErrors = it.typedErrors
            cosmosErrors.forEach { cosmosError ->
                when (cosmosError) {
                    is InvalidCredentialError -> {
                        _errorText.value = authResources.invalidPasswordText
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Publishes the repository result directly, with no exception handling and no analytics.
     */
    fun setNewPassword(password: String, token: String) {
        _uiState.value = Resource.loading()
        currentAuthJob?.cancel()
        currentAuthJob =
            viewModelScope.launch {
                _uiState.value = repository.setNewPassword(password, token)
            }
    }

    fun loginGoogle(launcher: ActivityResultLauncher<Intent>) {
        _uiState.value = Resource.loading()
        currentAuthJob?.cancel()
        // The state stays loading until handleGoogleActivityResult receives the launcher's result.
        googleSignInDelegate.startGoogleSignIn(launcher)
    }

    fun loginFacebook(launcher: ActivityResultLauncher<Intent>) {
        _uiState.value = Resource.loading()
        currentAuthJob?.cancel()
        // The state stays loading until handleFacebookActivityResult receives the launcher's
        // result.
        facebookSignInDelegate.startFacebookSignIn(launcher)
    }

    fun handleGoogleActivityResult(activityResult: ActivityResult) {
        // Replaces the job reference without cancelling the previous job and without first setting
        // loading.
        currentAuthJob =
            viewModelScope.launch {
                // Safety check to ensure region exists.
                _uiState.value =
                    currentRegion?.code?.let { googleSignInDelegate.handleActivityResult(activityResult, it) }

                if (_uiState.value?.status == ResourceStatus.SUCCESS) {
                    analyticsManager.send(
                        AnalyticEvent.LOGIN,
                        mapOf(AnalyticsParam.LOGIN_METHOD to "Google") + analyticsParams
                    )

                    Timber.d("snowplowContexts: $snowplowContexts")
                    (uiState.value?.data as? Account)?.let {
                        if (it.isNewUser) {
                            snowplowRepository.trackEvent(
                                SnowplowEventBuilder.signUpSuccess("Google"),
                                snowplowContexts
                            )
                        } else {
                            snowplowRepository.trackEvent(
                                SnowplowEventBuilder.signInSuccess("Google"),
                                snowplowContexts
                            )
                        }
                    }
                }
            }
    }

    fun handleFacebookActivityResult(activityResult: ActivityResult) {
        currentAuthJob =
            viewModelScope.launch {
                try {
                    // Unlike Google, Facebook needs no region code.
                    _uiState.value =
                        facebookSignInDelegate.handleActivityResult(activityResult)
                } catch (ex: EmailAccessRequiredException) {
                    _uiState.value =
                        Resource.error(AppError.TextError(authResources.emailPermissionRequiredErrorText))
                }
                if (_uiState.value?.status == ResourceStatus.SUCCESS) {
                    analyticsManager.send(
                        AnalyticEvent.LOGIN,
                        mapOf(AnalyticsParam.LOGIN_METHOD to "Facebook") + analyticsParams
                    )
                    (uiState.value?.data as? Account)?.let {
                        // A first-time Facebook account counts as a sign-up, even though the
                        // analytics event above is always LOGIN.
                        if (it.isNewUser) {
                            snowplowRepository.trackEvent(
                                SnowplowEventBuilder.signUpSuccess("Facebook"),
                                snowplowContexts
                            )
                        } else {
                            snowplowRepository.trackEvent(
                                SnowplowEventBuilder.signInSuccess("Facebook"),
                                snowplowContexts
                            )
                        }
                    }
                }
            }
    }
}
