/*
 * Routes an intent sent to a running MainActivity through an ordered chain of handlers, stopping
 * at the first that claims it. Stripe and PayPal intents and velocity run before navigation is
 * ready; the rest wait for the nav controller, then try UTM tags, payment results and nav deep
 * links, with AppsFlyer as the final fallback.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.content.Intent
import com.bravaren.core.domain.utils.isFromStripe
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Handles an intent delivered to an already running [MainActivity].
 */
internal class NewIntentHandler(private val intent: Intent, private val activity: MainActivity) {
    /**
     * Suspends while the nav controller becomes ready, so call it from a coroutine.
     */
    suspend fun handle() {
        // Stripe intents are dropped without passing to any handler.
        if (intent.isFromStripe()) {
            return
        }

        if (activity.handlePayPalPayment(intent)) {
            return
        }

        // handle velocity before waiting for the nav controller
        if (activity.handleVelocity(intent)) {
            return
        }

        // Lazily injected; resolution happens on first access below.
        val nav: LuxNavController by activity.inject()
        nav.waitUntilReady()
        // UTM handling never ends the chain; it runs for every intent reaching this point.
        activity.handleUTMTagsDeeplink(intent, nav)
        if (activity.handlePaymentResultDeeplink(intent)) {
            Timber.d("Handled payment intent: $intent")
            return
        }
        // True means the navigation graph matched the intent.
        val navHandledIntent = nav.handleDeepLink(intent)
        if (navHandledIntent) {
            Timber.d("Handled intent: $intent")
            return
        } else {
            Timber.d("Unknown intent: $intent")
        }
        // Reached only when neither payment results nor the nav graph claimed the intent.
        activity.appsFlyer.performOnDeepLinking(intent, activity)
    }
}
