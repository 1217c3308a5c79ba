/*
 * Backs a web view screen: it keeps the signed-in user's access token for the page, an optional
 * alert dialog and the help bottom sheet, and it routes events posted by the page's JavaScript
 * bridge. The init block subscribes to login status changes so the token follows the current
 * account. Order and free-preview events can refresh the stored subscriber tier, while sign-in
 * requests launch the authentication screen through a pending intent. Deep links first leave this
 * screen and then go to the navigation controller.
 */
package com.bravaren.android.jupiter.webview

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.authentication.ui.AuthenticationActivity
import com.bravaren.android.jupiter.authentication.ui.observeLoginStatusChange
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.AlertDialogUiModel
import com.bravaren.core.ui.model.HelpSheetUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.ActivityUtils
import com.bravaren.core.ui.webview.JavaScriptEventListener
import com.bravaren.core.ui.webview.JavascriptEvent
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class WebViewScreenViewModel(
    private val authenticationRepository: AuthenticationRepository,
    private val metadataRepository: MetadataRepository,
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val configRepository: ConfigRepository,
    private val userProfileRepository: UserProfileRepository,
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController
) : ViewModel() {

    /**
     * An empty string means no account; it is the same value the token falls back to when
     * getUserAccount returns null.
     */
    private val _token = MutableStateFlow("")
    val token = _token.asStateFlow()

    /**
     * A null value means no dialog is shown, and the dialog's OK button sets it back to null.
     */
    private val _dialog: MutableStateFlow<AlertDialogUiModel?> =
        MutableStateFlow(null)
    val dialog = _dialog.asStateFlow()

    /**
     * Holds the last event passed to onOrderConfirmed, replaced by each later one and never
     * cleared here.
     */
    var orderConfirmationEvent: JavascriptEvent? = null

    init {
        // The same method is passed for both callbacks, so whichever one fires, the token is
        // re-read from the current account.
        observeLoginStatusChange(
            authenticationRepository,
            ::updateWebViewAuthentication,
            ::updateWebViewAuthentication
        )
    }

    fun deeplinkActivityNotFound() = viewModelScope.launch {
        _dialog.emit(
            AlertDialogUiModel(
                message = "Unable to share at the moment, please try again later.",
                button = UIButton(text = "OK") {
                    // On a MutableStateFlow, tryEmit always succeeds, so the dialog is cleared at
                    // once without a coroutine.
                    _dialog.tryEmit(null)
                }
            )
        )
    }

    private fun updateWebViewAuthentication() {
        _token.value = authenticationRepository.getUserAccount()?.accessToken ?: ""
    }

    fun help(
        bottomSheetProvider: (BottomSheetContentHolder?) -> Unit,
        context: Context
    ) {
        // The flag is read once per call, so a sheet that is already open keeps the value it was
        // built with.
        val whatsappEnabled = configRepository.featureFlagsConfig.value.whatsApp
        // The sheet's own close button is hidden while help shows; onCloseClicked removes the
        // sheet and then restores the button.
        bottomSheetViewModel.hideCloseButton()
        bottomSheetProvider(
            BottomSheetContentHolder {
                SheetHelp(
                    uiModel = HelpSheetUiModel(whatsappEnabled),
                    onCloseClicked = {
                        bottomSheetProvider(null)
                        bottomSheetViewModel.showCloseButton()
                    },
                    onCallUsClicked = {
                        metadataRepository.metadata.value?.currentRegion?.phone?.local?.let {
                            // Dialing and its analytics event only happen when metadata, region,
                            // phone and local number are all non-null; otherwise the tap does
                            // nothing.
                            ActivityUtils.startDialActivity(context, it.number)
                            analyticsManager.send(
                                AnalyticEvent.INITIATE_SUPPORT_CALL,
                                mapOf(
                                    AnalyticsParam.SUPPORT_NUMBER to "sales",
                                    AnalyticsParam.SUPPORT_TRIGGER to "hotel_and_flight_booking"
                                )
                            )
                        }
                    },
                    onLiveChatClicked = {
                        metadataRepository.metadata.value?.currentRegion?.whatsAppConfig?.let {
                            // Unlike the call path, the chat analytics event below is sent even
                            // when no WhatsApp config exists and nothing opens.
                            ActivityUtils.startWhatsAppActivity(context, it)
                        }
                        analyticsManager.send(
                            AnalyticEvent.INITIATE_SUPPORT_CHAT,
                            mapOf(
                                AnalyticsParam.SUPPORT_TRIGGER to "hotel_and_flight_booking"
                            )
                        )
                    }
                )
            }
        )
    }

    /**
     * The toolbar's help button: the screens hand a provider that only shows sheets, so taking the
     * sheet away (null) closes it through the bottom sheet view model.
     */
    fun onHelpClicked(
        bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
        context: Context
    ) = help(
        { holder -> if (holder != null) bottomSheetProvider(holder) else bottomSheetViewModel.close() },
        context
    )

    /**
     * Routes an event posted by the page's JavaScript bridge. Sign-in requests open the sign-in
     * screen through the launcher, whose result tells the page whether the user signed in.
     */
    fun handleJavascriptEvent(
        event: JavascriptEvent,
        listeners: List<JavaScriptEventListener>,
        context: Context,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
        moshi: Moshi
    ) {
        when (event.event) {
            JavascriptEvent.Type.OrderConfirmed -> onOrderConfirmed(event)
            JavascriptEvent.Type.OrderInProgress -> listeners.forEach { it.onOrderInProgress(event) }
            JavascriptEvent.Type.LuxPlusFreePreview -> {
                onJoinedLuxPlusFreePreview(event)
                listeners.forEach { it.onJoinedLuxPlusFreePreview(event) }
            }
            JavascriptEvent.Type.AuthenticateUser -> {
                // Analytics contexts are serialized to a JSON list of maps; if they are absent,
                // the extra is put as null.
                val contexts = event.analyticsContexts?.let {
                    moshi.adapter<List<Map<String, Any>>>(
                        Types.newParameterizedType(List::class.java, Map::class.java)
                    ).toJson(it)
                }
                val intent = Intent(context, AuthenticationActivity::class.java)
                    .putExtra(AuthenticationActivity.EXTRA_SNOWPLOW_CONTEXTS, contexts)
                // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing pending intent
                // gets these new extras rather than keeping stale contexts.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                launcher.launch(IntentSenderRequest.Builder(pendingIntent).build())
            }
            // Unknown events are only logged and reach no listener.
            JavascriptEvent.Type.Unknown -> Timber.w("Unknown JavaScript event")
        }
    }

    fun onOrderConfirmed(orderConfirmationEvent: JavascriptEvent) {
        this.orderConfirmationEvent = orderConfirmationEvent
        // For example, if hasSubscription is true and the tier is FREE_PREVIEW, the tier is
        // refreshed to BASE. If the tier is already BASE, or dataToSend is null, nothing is
        // refreshed.
        if (orderConfirmationEvent.dataToSend?.hasSubscription == true && userProfileRepository.subscriberTier.value != User.SubscriberTier.BASE) {
            // GlobalScope lets the refresh run on after this view model is cleared, where
            // viewModelScope would cancel it.
            GlobalScope.launch {
                userProfileRepository.refreshSubscriberTier(User.SubscriberTier.BASE)
            }
        }
    }

    fun onJoinedLuxPlusFreePreview(event: JavascriptEvent) {
        if (event.dataToSend?.joinedLuxPlusFreePreview == true) {
            // This refresh runs in viewModelScope, so it is cancelled if the view model is cleared
            // first.
            viewModelScope.launch {
                userProfileRepository.refreshSubscriberTier(User.SubscriberTier.FREE_PREVIEW)
            }
        }
    }

    fun handleDeepLink(url: Uri, webviewUrl: String?) {
        // This screen is popped before the deep link is handled, so the destination does not open
        // on top of the web view.
        luxNavController.navigateUp()
        luxNavController.handleDeepLink(url, webviewUrl)
    }

}
