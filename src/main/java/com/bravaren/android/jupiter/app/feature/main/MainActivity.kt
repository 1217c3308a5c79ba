package com.bravaren.android.jupiter.app.feature.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.base.deeplink.BridgerPayDeeplinkReceiver
import com.bravaren.core.domain.GlobalEvent
import com.bravaren.core.domain.GlobalEventDispatcher
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.utils.isFromPayPal
import com.bravaren.core.domain.utils.isFromVelocity
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxTheme
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.newrelic.agent.android.NewRelic
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The launcher activity. It shows the splash flow until [AppState] turns Main, then the main
 * screen; intents that arrive while it runs go through [NewIntentHandler].
 */
class MainActivity : FragmentActivity() {

    // The by-inject fields, resolved lazily from the activity's Koin scope.
    internal val appState: AppState by lazy(AppStateLookup(this, null, null))
    internal val appsFlyer: AppsFlyerLib by lazy(AppsFlyerLibLookup(this, null, null))
    private val analyticsManager: AnalyticsManager by lazy(AnalyticsManagerLookup(this, null, null))
    private val globalEventDispatcher: GlobalEventDispatcher by lazy(GlobalEventDispatcherLookup(this, null, null))
    private val luxNavController: LuxNavController by lazy(LuxNavControllerLookup(this, null, null))
    private val newRelic: NewRelic by lazy(NewRelicLookup(this, null, null))
    private val sessionDataStorage: SessionDataStorage by lazy(SessionDataStorageLookup(this, null, null))
    private val snackbarProvider: SnackbarProvider by lazy(SnackbarProviderLookup(this, null, null))

    /** Gets the user's consent result for the one-time code SMS and hands the code on. */
    private val smsConsentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val message = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                val code = message?.let { OTP_CODE_REGEX.find(it)?.value }
                if (code != null) {
                    globalEventDispatcher.dispatchEvent(GlobalEvent.OTP_CODE_RECEIVED, code)
                }
            }
        }

    /** Receives the SMS User Consent broadcast and launches the consent screen it carries. */
    private val smsConsentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
            val extras = intent.extras ?: return
            val status = IntentCompat.getParcelableExtra(intent, SmsRetriever.EXTRA_STATUS, Status::class.java)
            if (status?.statusCode == CommonStatusCodes.SUCCESS) {
                val consentIntent =
                    IntentCompat.getParcelableExtra(intent, SmsRetriever.EXTRA_CONSENT_INTENT, Intent::class.java)
                try {
                    consentIntent?.let { smsConsentLauncher.launch(it) }
                } catch (e: Exception) {
                    Timber.w(e, "Could not launch SMS consent: $extras")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        newRelic.start(application)
        // The launch link's campaign tags, as NewIntentHandler stores a later link's (a recreated activity has them).
        if (savedInstanceState == null) handleUTMTagsDeeplink(intent, luxNavController)

        setContent {
            LuxTheme {
                SplashRootContent(this)()
            }
        }

        lifecycleScope.launch {
            AppStateObserver(this@MainActivity).observe()
        }

        appsFlyer.subscribeForDeepLink { deepLinkResult ->
            if (deepLinkResult.status == DeepLinkResult.Status.FOUND) {
                val url = deepLinkResult.deepLink?.deepLinkValue
                lifecycleScope.launch {
                    OneLinkDeeplinkOpener(this@MainActivity, url).open()
                }
            }
        }

        ContextCompat.registerReceiver(
            this,
            smsConsentReceiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION,
            null,
            ContextCompat.RECEIVER_EXPORTED,
        )
    }

    override fun onDestroy() {
        unregisterReceiver(smsConsentReceiver)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        lifecycleScope.launch {
            NewIntentHandler(intent, this@MainActivity).handle()
        }
    }

    /** Shows the main screen; called each time the app state turns Main. */
    fun launchNewAppFlow(intent: Intent) {
        val startDestination: NavigationDestination = NavigationDestination.MainScreen.Base
        setContent {
            LuxTheme {
                LaunchNewAppFlowContent(this, startDestination, intent)()
            }
        }
    }

    /**
     * The Braintree browser switch returns to this activity with the app's braintree scheme; the
     * intent is kept as the activity's intent so the PayPal client can read the result on resume.
     */
    fun handlePayPalPayment(intent: Intent): Boolean {
        if (!intent.isFromPayPal(applicationContext.packageName)) return false
        setIntent(intent)
        return true
    }

    /** The Velocity OAuth redirect: its code goes back to the screen waiting for the result. */
    fun handleVelocity(intent: Intent): Boolean {
        if (!intent.isFromVelocity()) return false
        val code = intent.data?.getQueryParameter("code")
        luxNavController.navigateBack(NavigationDestination.Velocity.NavParam(code = code))
        return true
    }

    /** Stores the campaign tags of a deep link for analytics. */
    fun handleUTMTagsDeeplink(intent: Intent, nav: LuxNavController) {
        val uri = intent.data ?: return
        if (uri.isOpaque) return
        val medium = uri.getQueryParameter(UTM_MEDIUM)
        val source = uri.getQueryParameter(UTM_SOURCE)
        val campaign = uri.getQueryParameter(UTM_CAMPAIGN)
        if (medium == null && source == null && campaign == null) return
        analyticsManager.setUtmTags(medium, source, campaign)
        sessionDataStorage.setUTMTags(medium, source, campaign)
    }

    /**
     * A payment result deep link becomes the app's own ordered broadcast, which the open payment
     * page receives.
     */
    fun handlePaymentResultDeeplink(intent: Intent): Boolean {
        val uri = intent.data ?: return false
        if (uri.isOpaque) return false
        val orderId = uri.getQueryParameter(BridgerPayDeeplinkReceiver.EXTRA_ORDER_ID)
        val sessionId = uri.getQueryParameter(BridgerPayDeeplinkReceiver.EXTRA_SESSION_ID)
        val status = uri.getQueryParameter(BridgerPayDeeplinkReceiver.EXTRA_STATUS)
        if (orderId == null || sessionId == null || status == null) return false
        val broadcast = Intent(BridgerPayDeeplinkReceiver.ACTION_PAYMENT)
            .setPackage(packageName)
            .putExtra(BridgerPayDeeplinkReceiver.EXTRA_SESSION_ID, sessionId)
            .putExtra(BridgerPayDeeplinkReceiver.EXTRA_ORDER_ID, orderId)
            .putExtra(BridgerPayDeeplinkReceiver.EXTRA_STATUS, status)
            .putExtra(BridgerPayDeeplinkReceiver.EXTRA_RAW, uri.toString())
        sendOrderedBroadcast(broadcast, null)
        return true
    }

    private companion object {
        const val UTM_MEDIUM = "utm_medium"
        const val UTM_SOURCE = "utm_source"
        const val UTM_CAMPAIGN = "utm_campaign"
        val OTP_CODE_REGEX = Regex("\\d{6}")
    }
}
