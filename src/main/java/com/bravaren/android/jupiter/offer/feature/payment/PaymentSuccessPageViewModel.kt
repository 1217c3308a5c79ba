/*
 * Drives the page shown after a payment, starting the Play Store review flow once its web view
 * finishes loading and stays loaded for four seconds. The review controller's listener either
 * shows a contact support popup or opens an email app addressed to the payment support address.
 * The popup's live chat and call buttons hide the popup and open WhatsApp or the dialer using the
 * current region's metadata. waitingJob ties the web view callbacks together, because each page
 * start or finish cancels the review that is still pending.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.app_review.PlayStoreReviewController
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.ActivityUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class PaymentSuccessPageViewModel(
    configRepository: ConfigRepository,
    private val analyticsManager: AnalyticsManager,
    private val koinProperties: KoinProperties,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val playStoreReviewController: PlayStoreReviewController,
) : ViewModel() {
    /**
     * Holds the delayed review launch that is still pending, or null when none is waiting.
     */
    private var waitingJob: Job? = null

    /**
     * The value is read once at construction, so later changes to the feature flag config do not
     * reach this flow.
     */
    val showWhatsApp = MutableStateFlow(configRepository.featureFlagsConfig.value.whatsApp).asStateFlow()
    private val _contactSupportPopupVisibility = MutableStateFlow(false)
    val contactSupportPopupVisibility = _contactSupportPopupVisibility.asStateFlow()

    fun onBackClicked() {
        luxNavController.navigateBack()
    }

    fun onLiveChatClicked(activity: Activity) {
        _contactSupportPopupVisibility.tryEmit(false)
        // If the metadata, the region or its WhatsApp config is missing, nothing opens and no
        // analytics event is sent, but the popup is still hidden.
        metadataRepository.metadata.value?.currentRegion?.whatsAppConfig?.let { whatsAppConfig ->
            ActivityUtils.startWhatsAppActivity(activity, whatsAppConfig)
            analyticsManager.send(
                AnalyticEvent.INITIATE_SUPPORT_CHAT,
                mapOf(AnalyticsParam.SUPPORT_TRIGGER to "app_review_popup")
            )
        }
    }

    fun onCallUsClicked(activity: Activity) {
        _contactSupportPopupVisibility.tryEmit(false)
        metadataRepository.metadata.value?.currentRegion?.phone?.international?.let {
            ActivityUtils.startDialActivity(
                activity,
                it.number
            )
        }
    }

    fun onPopupCloseClicked() {
        _contactSupportPopupVisibility.tryEmit(false)
    }

    fun onWebViewPageStarted() {
        // A new page load cancels a review that is still waiting, so the review only fires after a
        // page has finished and stayed loaded.
        waitingJob?.cancel()
        waitingJob = null
    }

    fun onWebViewPageFinished(activity: Activity) {
        // Cancelling first keeps at most one review pending. For example, two finishes 1 s apart
        // start the review 4 s after the second one.
        waitingJob?.cancel()
        waitingJob = viewModelScope.launch {
            delay(APP_REVIEW_DELAY)
            playStoreReviewController.startReviewProcess(activity, object :
                PlayStoreReviewController.Listener {
                override fun contactSupport() {
                    _contactSupportPopupVisibility.tryEmit(true)
                }

                override fun suggestImprovement() {
                    val intent =
                        Intent(Intent.ACTION_SENDTO).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(Uri.parse("mailto:" + koinProperties.paymentSupportEmail))

                    // startActivity throws when no app handles mailto, and that is logged instead
                    // of crashing.
                    try {
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        Timber.w("No app to send email")
                    }
                }
            })
        }
    }

    companion object {
        private const val APP_REVIEW_DELAY = 4000L
    }
}
