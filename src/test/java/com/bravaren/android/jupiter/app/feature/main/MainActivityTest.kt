/*
 * Launches MainActivity under Robolectric through a Compose rule and checks four start-up paths.
 * These are the splash reaching the welcome slides, the splash error with Retry when the API is
 * unreachable, campaign tags stored from a launching deep link, and a payment-result link
 * forwarded as a package-scoped broadcast. UnreachableApiApplication is the default application,
 * and one test swaps in StandInApplication through its own @Config. Rule order makes the Koin
 * teardown the outer rule, so it runs only after the activity rule has closed the activity.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.bravaren.android.jupiter.app.HostedMainApplication
import com.bravaren.android.jupiter.base.deeplink.BridgePayDeeplinkParser
import com.bravaren.android.jupiter.base.deeplink.BridgerPayDeeplinkReceiver
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.start.StandInApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket

/**
 * App start: MainApplication and MainActivity come up with the Koin graph and the splash shows, then
 * the welcome slides on a first run; with no reachable API the splash offers Retry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainActivityTest.UnreachableApiApplication::class)
class MainActivityTest {

    /** The hosted app pointed through its dev setting at a loopback port that was free and is closed again. */
    class UnreachableApiApplication : HostedMainApplication() {
        override fun onCreate() {
            // ServerSocket(0) takes any free port and use closes it at once, so nothing listens
            // there and connections to it are refused.
            val port = ServerSocket(0).use { it.localPort }
            // Committed before super.onCreate(), so the override is stored before
            // HostedMainApplication's own start-up runs; these are the same keys KoinExtTest uses.
            getSharedPreferences("dev_settings", Context.MODE_PRIVATE).edit()
                .putString("koinPropertyFileOverride", "custom").putString("apiOverride", "http://127.0.0.1:$port/").commit()
            super.onCreate()
        }
    }

    /** Stops Koin and the stand-in once the activity is closed (its last screens still read the graph). */
    @get:Rule(order = 0)
    val stop = object : ExternalResource() {
        override fun after() = StandInApplication.stop()
    }

    /**
     * Lower order is the outer rule, so this rule starts after the stop rule and finishes before
     * it.
     */
    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Config(application = StandInApplication::class)
    @Test
    fun splashThenWelcomeSlidesOnAFirstRun() {
        // fetchSemanticsNodes only reports whether a node is present, so the wait keeps polling
        // while the splash is still showing instead of failing.
        composeRule.waitUntil(timeoutMillis = 20_000) {
            composeRule.onAllNodesWithText("Skip").fetchSemanticsNodes().isNotEmpty()
        }
        composeRule.onNodeWithText("Next").assertExists()
    }

    @Test
    fun splashShowsAndOffersRetryWhenTheApiIsUnreachable() {
        // Waits up to 20 seconds for the failed start to offer Retry, then checks that the same
        // screen shows Error.
        composeRule.waitUntil(timeoutMillis = 20_000) {
            composeRule.onAllNodesWithText("Retry").fetchSemanticsNodes().isNotEmpty()
        }
        composeRule.onNodeWithText("Error").assertExists()
    }

    @Test
    fun aLinkThatStartsTheAppStoresItsCampaignTags() {
        val link = "travelapp://tab/explore/reset?utm_source=news&utm_medium=email&utm_campaign=spring"
        // setClass targets MainActivity explicitly; ActivityScenario.launch starts an instance
        // from this intent, and use closes it when the block ends.
        val start = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(composeRule.activity, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(start).use {
            val tags = GlobalContext.get().get<SessionDataStorage>()
            // Each utm query parameter is expected in its own field, in source, medium, campaign
            // order.
            assertEquals(listOf("news", "email", "spring"), listOf(tags.utmSource, tags.utmMedium, tags.utmCampaign))
        }
    }

    @Test
    fun paymentResultLinkBecomesTheAppsOwnBroadcast() {
        composeRule.activityRule.scenario.onActivity { activity ->
            val plain = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.travel.example/offer/1"))
            // A plain offer link is expected to be refused, returning false.
            assertFalse(activity.handlePaymentResultDeeplink(plain))

            val result = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.travel.example/payment?order_id=o1&session_id=s1&status=approved"),
            )
            assertTrue(activity.handlePaymentResultDeeplink(result))

            // broadcastIntents records every broadcast the application sent; last() picks the one
            // this call just produced.
            val sent = shadowOf(activity.application).broadcastIntents.last()
            assertEquals(BridgerPayDeeplinkReceiver.ACTION_PAYMENT, sent.action)
            // A package set on the intent limits delivery to the app itself.
            assertEquals(activity.packageName, sent.`package`)
            // Parsing the broadcast back checks that order_id and session_id survive the
            // conversion and that status=approved reads as success.
            val parsed = BridgePayDeeplinkParser(sent)
            assertTrue(parsed.isSuccess)
            assertEquals("o1", parsed.orderId)
            assertEquals("s1", parsed.sessionId)
        }
    }
}
