/*
 * Drives an OTP sign-in screen. It holds a Compose-observable UiModel, asks the authentication
 * repository for codes, runs a 30-second resend countdown and fills in codes that arrive as SMS
 * events through a global dispatcher. The model is built only when the otpSignIn feature flag is
 * on. Otherwise every later uiModel?.copy update does nothing. Call otpPagePresented when the
 * screen appears: it starts the countdown and sends the first request, and resendOtp is ignored
 * while that countdown is running. Request failures go through onOtpError, which sets the error
 * text and can reveal the contact options.
 */
package com.bravaren.android.jupiter.authentication.ui.otp

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowConstants
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowEventBuilder
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.GlobalEvent
import com.bravaren.core.domain.GlobalEventDispatcher
import com.bravaren.core.domain.GlobalEventListener
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.OtpValidationError
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OtpVerificationViewModel(
    configurationRepository: ConfigRepository,
    private val analyticsManager: AnalyticsManager,
    private val authRepository: AuthenticationRepository,
    private val globalEventDispatcher: GlobalEventDispatcher,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val navModel: NavigationDestination.Authentication.OTP.NavModel,
    private val otpResources: OtpVerificationResources,
    private val snackbarProvider: SnackbarProvider,
    private val snowplowRepository: SnowplowRepository
): ViewModel() {

    /**
     * The countdown currently running. While it is active, resendOtp returns early. Each
     * startSmsTimeout cancels it and replaces it.
     */
    private var otpSmsTimeoutJob: Job? = null

    data class UiModel(
        val email: String,
        val description: String,
        val otp: String,
        val error: String?,
        val isSmsOnTimeout: Boolean,
        val resend: String,
        val showContactUs: Boolean,
        val onCallUsClicked: () -> Unit,
        val onWhatsAppClicked: () -> Unit,
        val onOtpChanged: (String) -> Unit,
        val onResendOtp: () -> Unit
    )

    /**
     * Stays null when the feature flag is off. Each change assigns a whole new copy, so Compose
     * sees a new state value.
     */
    var uiModel by mutableStateOf<UiModel?>(null)

    private val otpSmsEventListener = object : GlobalEventListener {

        override fun supportedEvents(): Set<GlobalEvent> {
            return setOf(GlobalEvent.OTP_CODE_RECEIVED)
        }

        /**
         * Only events listed by supportedEvents are expected here, so the else branch is a no-op.
         */
        override fun onEvent(event: GlobalEvent, value: Any?) {
            when (event) {
                GlobalEvent.OTP_CODE_RECEIVED -> {
                    // Only numeric codes are accepted; the original text is kept as the OTP
                    (value as? String)?.let { otp ->
                        otp.toIntOrNull()?.let {
                            // For example, "123456" replaces the current code, while "12a456" is
                            // dropped by toIntOrNull. Unlike onOtpChanged, no length limit is
                            // applied here.
                            uiModel = uiModel?.copy(otp = otp)
                        }
                    }
                }
                else -> Unit
            }
        }
    }

    init {
        // The flag is read once at construction, so a later change to the config does not create
        // or remove the model.
        if (configurationRepository.featureFlagsConfig.value.otpSignIn) {
            uiModel = UiModel(
                email = navModel.email,
                description = otpResources.description(navModel.maskedPhone),
                otp = "", error = null, isSmsOnTimeout = false,
                resend = otpResources.resendCodeEnabled, showContactUs = false,
                onCallUsClicked = {onLiveChatClicked()},
                onWhatsAppClicked = {onWhatsAppClicked()},
                onOtpChanged = {
                    if (it.length <= OTP_LENGTH)
                        uiModel = uiModel?.copy(otp = it)
                },
                onResendOtp = {resendOtp()}
            )
        }
        // Subscribes even when uiModel is null. The matching unsubscribe in onCleared keeps the
        // dispatcher from holding this listener after the ViewModel is gone.
        globalEventDispatcher.subscribe(otpSmsEventListener)
    }

    override fun onCleared() {
        super.onCleared()
        globalEventDispatcher.unsubscribe(otpSmsEventListener)
    }

    fun otpPagePresented() {
        // The countdown starts before the request, so the resend action is disabled at once. Any
        // code or error left from earlier is then cleared.
        startSmsTimeout()
        uiModel = uiModel?.copy(otp = "", error = null)

        launch {
            // The result of this first request is not checked, so its failures are not shown
            // through onOtpError.
            authRepository.requestOtp(navModel.email)
        }

        analyticsManager.send(AnalyticEvent.OTP_LOGIN_START, mapOf(
            AnalyticsParam.OTP_LOGIN_TRIGGER to "reset_password"))

        snowplowRepository.trackEvent(SnowplowEventBuilder.otpSignIn(
            SnowplowConstants.EventSubject.OtpArrived,
            SnowplowConstants.EventAction.Impression
        ))
    }

    private fun resendOtp() {
        // This blocks repeat requests during the 30-second window started by either
        // otpPagePresented or an earlier resend.
        if (otpSmsTimeoutJob?.isActive == true) {
            return
        }

        startSmsTimeout()

        launch {
            uiModel = uiModel?.copy(error = null)
            val result = authRepository.requestOtp(navModel.email)

            // A text error carrying the success code still counts as a sent code
            if (result.status != ResourceStatus.SUCCESS &&
                (result.errorData as? CosmosError.TextError)?.status != SUCCESS_CODE) {
                // Only ERROR results reach onOtpError. Any other non-success status returns
                // without a message or snackbar.
                if (result.status == ResourceStatus.ERROR) {
                    onOtpError(result.errorData as CosmosError)
                }
                return@launch
            }
            snackbarProvider.show(otpResources.newCodeSent, SnackbarConfig(
                severity = SnackbarSeverity.Success, duration = SnackbarDuration.SHORT
            ))
        }

        snowplowRepository.trackEvent(SnowplowEventBuilder.otpSignIn(
            SnowplowConstants.EventSubject.OtpResend,
            SnowplowConstants.EventAction.Interaction
        ))
    }

    private fun startSmsTimeout() {
        otpSmsTimeoutJob?.cancel()
        otpSmsTimeoutJob = viewModelScope.launch {
            // With 30000 ms the label shows 30, 29, and so on down to 1, one step per second, over
            // 30 ticks. Then the resend action is enabled again.
            var remaining = SMS_TIMEOUT
            while (remaining > 0) {
                uiModel = uiModel?.copy(
                    isSmsOnTimeout = true, resend = otpResources.resendCodeDisabled(remaining.toInt()/1000)
                )
                delay(1000L)
                remaining -= 1000L
            }
            uiModel = uiModel?.copy(
                isSmsOnTimeout = false, resend = otpResources.resendCodeEnabled
            )
        }
    }

    /**
     * Only the length is checked here. Actual verification is left to continueAction, which runs
     * after the error is cleared.
     */
    fun onSubmitOtpClick(continueAction: () -> Unit) {
        uiModel?.let {
            if (it.otp.length == OTP_LENGTH) {
                uiModel = it.copy(error = null)
                continueAction()
            } else {
                uiModel = it.copy(error = otpResources.invalidCode)
            }
        }
    }

    /**
     * For a TextError carrying SUCCESS_CODE, the current error is kept unchanged. For a
     * TypedError, the message is always shown.
     */
    fun onOtpError(error: CosmosError) {
        when (error) {
            is CosmosError.TextError -> {
                if (error.status != SUCCESS_CODE) {
                    uiModel = uiModel?.copy(error = error.message)
                }
            }
            is CosmosError.TypedError -> {
                uiModel = uiModel?.copy(error = error.message)
                val showHelp =
                    (error.typedErrors.firstOrNull { it is OtpValidationError } as? OtpValidationError)?.showHelp
                if (showHelp == true) {
                    uiModel = uiModel?.copy(showContactUs = true)
                }
            }
            else -> Unit
        }
    }

    /**
     * Dials the current region's local phone number. Nothing happens while the metadata is still
     * null.
     */
    private fun onLiveChatClicked() {
        (metadataRepository.metadata.value)?.let {
            luxNavController.navigateToDial(it.currentRegion.phone.local)
        }
    }

    /**
     * Opens WhatsApp only when the current region has a whatsAppConfig. Otherwise the click does
     * nothing.
     */
    private fun onWhatsAppClicked() {
        (metadataRepository.metadata.value)?.currentRegion?.whatsAppConfig?.let { metadata ->
            luxNavController.navigateToWhatsApp(metadata)
        }
    }

    /**
     * OTP_LENGTH applies to both typed input and submission. SMS_TIMEOUT is in milliseconds.
     * SUCCESS_CODE is compared against TextError.status.
     */
    private companion object {
        const val OTP_LENGTH = 6
        const val SMS_TIMEOUT: Long = 30000
        const val SUCCESS_CODE = 200
    }
}
