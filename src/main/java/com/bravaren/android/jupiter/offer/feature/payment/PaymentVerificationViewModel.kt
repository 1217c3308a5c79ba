/*
 * Runs a payment verification screen where the user enters a one-time code. The code text, error
 * text, resend button and submit button are held as state flows for the UI to collect. Submitting
 * sends the code through bookingRepository.verifyCode and navigates back with a result type.
 * Resending starts a 30-second countdown whose start time is stored in sessionDataStorage, so init
 * can resume the countdown or send a code right away. A non-422 text error blocks verification by
 * setting the resend button to null, and isBlocked and onCloseClicked read that null as the
 * blocked state.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.HelpSheetUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PaymentVerificationViewModel(
    userProfileRepository: UserProfileRepository,
    private val metadataRepository: MetadataRepository,
    private val luxNavController: LuxNavController,
    private val bookingResources: BookingResources,
    private val commonResources: CommonResources,
    private val bookingRepository: BookingRepository,
    private val snackbarProvider: SnackbarProvider,
    private val sessionDataStorage: SessionDataStorage,
    private val analyticsManager: AnalyticsManager,
    private val configRepository: ConfigRepository
) :
    ViewModel() {

    companion object {
        /**
         * Both the maximum kept length and the exact length validateCode requires.
         */
        private const val CODE_LENGTH = 6
        private const val CODE_RESEND_TIMEOUT = 30
        /**
         * A TextError with this status means a wrong code the user may retry; any other TextError
         * status blocks verification.
         */
        private const val BAD_CODE_STATUS_CODE = 422
    }

    /**
     * Must be assigned by the caller before blockCodeVerification runs, because that method reads
     * it for analytics.
     */
    lateinit var param: NavigationDestination.BookingPaymentVerification.Param
    /**
     * Assigned only by the region observer in init, so onCallUsClicked relies on a region having
     * been emitted first.
     */
    private lateinit var updatedLocalPhoneOptions: PhoneOptions

    val userProfile = userProfileRepository.userProfile
    private val _code = MutableStateFlow("")
    val code = _code.asStateFlow()
    private val _codeErrorText = MutableStateFlow<String?>(null)
    val codeErrorText = _codeErrorText.asStateFlow()
    /**
     * A null value marks verification as blocked; only blockCodeVerification sets it to null.
     */
    private val _resendCodeUiModel = MutableStateFlow<UIButton<*>?>(
        UIButton<Unit>(
            text = bookingResources.resendCodeButtonFormat(),
            onClick = { onResendCodeClicked() }
        )
    )
    val resendCodeUiModel = _resendCodeUiModel.asStateFlow()
    private val _submitButtonUiModel = MutableStateFlow(
        UIButton<Unit>(
            text = bookingResources.submitCodeButton,
            onClick = { onSubmitClicked() }
        )
    )
    val submitButtonUiModel = _submitButtonUiModel.asStateFlow()

    /**
     * The WhatsApp flag is read once at construction, so later config changes do not update this
     * model.
     */
    val helpUiModel = MutableStateFlow(
        HelpSheetUiModel(
            showWhatsApp = configRepository.featureFlagsConfig.value.whatsApp
        )
    ).asStateFlow()

    /**
     * Reassigned on each resend, so blockCodeVerification cancels only the most recent job.
     */
    private lateinit var resendCodeJob: Job

    init {
        observeCurrentRegionChange(metadataRepository) { region ->
            updatedLocalPhoneOptions = region.phone.local
        }

        // Set the resend code option based on previous attempt
        val secondsSinceLastOTPRequest = getSecondsSinceLastOTPRequest()
        // Examples: a request 12 s ago leaves 30 - 12 = 18; no stored request gives 30 - 30 = 0; a
        // request 45 s ago gives -15, which is coerced to 0.
        val remainingSeconds =
            (CODE_RESEND_TIMEOUT - (secondsSinceLastOTPRequest ?: CODE_RESEND_TIMEOUT)).coerceAtLeast(
                0
            )
        if (remainingSeconds == 0) {
            // Sends a fresh code silently and starts no countdown, so the initial enabled resend
            // button stays as it is and no timestamp is stored.
            resendCodeJob = viewModelScope.launch {
                sendCode(false)
            }
        } else {
            // Resumes the earlier countdown without requesting a new code.
            resendCodeJob = viewModelScope.launch {
                timeoutCodeResend(remainingSeconds)
            }
        }
    }

    fun onCloseClicked() {
        // The result type depends on whether the resend button has been removed.
        if (isBlocked()) {
            luxNavController.navigateBack(
                NavigationDestination.BookingPaymentVerification.Result(
                    NavigationDestination.BookingPaymentVerification.ResultType.BLOCKED,
                    null
                )
            )
        } else {
            luxNavController.navigateBack(
                NavigationDestination.BookingPaymentVerification.Result(
                    NavigationDestination.BookingPaymentVerification.ResultType.CANCELLED,
                    null
                )
            )
        }
    }

    fun onCodeChange(newCode: String) {
        // Truncation happens before filtering, so "12a3456" becomes "12a345" and then "12345", and
        // the code ends up one digit short.
        val digitized = newCode.take(CODE_LENGTH).filter { it.isDigit() }
        // Any edit clears the error, including the too-many-attempts text shown after blocking.
        _codeErrorText.value = null
        _code.value = digitized
    }

    fun onCallUsClicked() {
        luxNavController.navigateToDial(updatedLocalPhoneOptions)
        analyticsManager.send(
            AnalyticEvent.INITIATE_SUPPORT_CALL, mapOf(
                AnalyticsParam.SUPPORT_NUMBER to "sales",
                AnalyticsParam.SUPPORT_TRIGGER to "otp_verification",
            )
        )
    }

    fun onWhatsAppClicked() {
        // If the metadata, region or WhatsApp config is null, nothing happens and no analytics
        // event is sent.
        metadataRepository.metadata.value?.currentRegion?.whatsAppConfig?.let {
            luxNavController.navigateToWhatsApp(it)
            analyticsManager.send(
                AnalyticEvent.INITIATE_SUPPORT_CHAT,
                mapOf(AnalyticsParam.SUPPORT_TRIGGER to "otp_verification")
            )
        }
    }

    /**
     * Returns null when no resend time is stored; whole seconds are truncated, so 12,900 ms gives
     * 12.
     */
    private fun getSecondsSinceLastOTPRequest() =
        sessionDataStorage.lastResendOTPTime?.let {
            ((System.currentTimeMillis() - it) / 1000).toInt()
        }

    private fun onSubmitClicked() {
        // A failed validation sets the error text and skips the network call.
        if (!validateCode()) {
            return
        }

        viewModelScope.launch {
            // This mutates the loading state of the button object that is current now;
            // blockCodeVerification replaces that object instead of resetting it.
            _submitButtonUiModel.value.loading.value = true
            val result = bookingRepository.verifyCode(_code.value)
            when (result.status) {
                ResourceStatus.SUCCESS ->
                    luxNavController.navigateBack(
                        NavigationDestination.BookingPaymentVerification.Result(
                            NavigationDestination.BookingPaymentVerification.ResultType.VERIFIED,
                            result.data?.token
                        )
                    )

                ResourceStatus.ERROR -> {
                    // Errors that are not text errors get a generic snackbar here; text errors are
                    // handled below.
                    if (result.errorData !is CosmosError.TextError) {
                        _submitButtonUiModel.value.loading.value = false
                        snackbarProvider.show(
                            commonResources.genericError,
                            SnackbarConfig(
                                severity = SnackbarSeverity.Error
                            )
                        )
                    }
                    result.errorData?.let {
                        if (it is CosmosError.TextError) {
                            // 422 shows the incorrect-code message and keeps the input usable; any
                            // other status blocks further attempts.
                            if (it.status == BAD_CODE_STATUS_CODE) {
                                // Loading is reset here and for non-text errors. In the blocking
                                // branch the whole button is replaced instead.
                                _submitButtonUiModel.value.loading.value = false
                                _codeErrorText.value = bookingResources.codeIsIncorrect
                            } else {
                                blockCodeVerification()
                            }
                        }
                    }
                }
                // Keeps the spinner on if the repository reports an in-progress state.
                ResourceStatus.LOADING -> {
                    _submitButtonUiModel.value.loading.value = true
                }
            }
        }
    }

    private fun isBlocked(): Boolean {
        return _resendCodeUiModel.value == null
    }

    private fun blockCodeVerification() {
        // Cancelling stops a running countdown from later restoring a clickable resend button,
        // which would undo the blocked state.
        resendCodeJob.cancel()

        _resendCodeUiModel.value = null
        _codeErrorText.value = bookingResources.codeVerificationTooManyAttempts

        // The replacement has no click handler and is disabled, so submitting is impossible until
        // the screen is reopened.
        _submitButtonUiModel.value = UIButton<Unit>(
            text = bookingResources.submitCodeButton,
            enabled = false,
            loading = mutableStateOf(false),
        )

        // Every value except purchaseMethod may be null when param has no analytics parameters.
        analyticsManager.send(
            AnalyticEvent.OTP_VERIFICATION_FAILED, mapOf(
                AnalyticsParam.CHECKOUT_PRICE to param.analyticsParameters?.price,
                AnalyticsParam.CHECKOUT_CURRENCY to param.analyticsParameters?.currency,
                AnalyticsParam.ITEM_ID to param.analyticsParameters?.id,
                AnalyticsParam.ITEM_TYPE to param.analyticsParameters?.type?.toAnalytics(),
                AnalyticsParam.INTERNAL_ORDER_ID to param.analyticsParameters?.uuid,
                AnalyticsParam.PURCHASE_METHOD to param.purchaseMethod
            )
        )
    }

    private fun onResendCodeClicked() {
        // Both children run under one parent job, so cancelling resendCodeJob stops the countdown
        // and the send together.
        resendCodeJob = viewModelScope.launch {
            launch {
                // The timestamp is stored before the countdown starts, so reopening the screen
                // mid-countdown lets init compute the remaining seconds.
                sessionDataStorage.lastResendOTPTime = System.currentTimeMillis()
                timeoutCodeResend(CODE_RESEND_TIMEOUT)
            }
            launch {
                sendCode(true)
            }
        }
    }

    private suspend fun sendCode(showSnackbar: Boolean) {
        val resource = bookingRepository.resendCode()
        // The snackbar is shown only for a user-triggered resend; the automatic send from init
        // ignores the result.
        if (showSnackbar) {
            if (resource.status == ResourceStatus.SUCCESS) {
                snackbarProvider.show(
                    bookingResources.codeSent,
                    SnackbarConfig(
                        severity = SnackbarSeverity.Success
                    )
                )
            } else {
                snackbarProvider.show(
                    commonResources.genericError,
                    SnackbarConfig(
                        severity = SnackbarSeverity.Error
                    )
                )
            }
        }
    }

    private suspend fun timeoutCodeResend(timeout: Int) {
        // Shows one disabled label per second, so a timeout of 30 displays 30 down to 1 over about
        // 30 seconds.
        for (remainingSeconds in timeout downTo 1) {
            _resendCodeUiModel.value = UIButton<Unit>(
                text = bookingResources.resendCodeButtonFormat(remainingSeconds),
                enabled = false,
                loading = mutableStateOf(true),
            )
            delay(1000L)
        }
        // Restores the clickable button and clears the timestamp, so the next init sees null and
        // sends a code at once.
        _resendCodeUiModel.value = UIButton<Unit>(
            text = bookingResources.resendCodeButtonFormat(),
            onClick = { onResendCodeClicked() }
        )
        sessionDataStorage.lastResendOTPTime = null
    }

    private fun validateCode(): Boolean {
        var result = true
        // Only the length is checked, because onCodeChange already keeps digits only and at most
        // six, so a length under six is the only failing case.
        if (_code.value.length < CODE_LENGTH) {
            _codeErrorText.value = bookingResources.codeValidationFailed
            result = false
        } else
            _codeErrorText.value = null
        return result
    }
}
