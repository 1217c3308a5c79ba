package com.bravaren.core.ui.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import timber.log.Timber

/**
 * Opens web pages: in a Custom Tab inside the app, or in the device's own browser.
 */
class LuxBrowser(private val context: Context) {

    /**
     * Shows [url] in a Custom Tab over the app.
     */
    fun launchInApp(url: String) {
        val customTabsIntent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .build()
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            customTabsIntent.launchUrl(context, url.toUri())
        } catch (ex: ActivityNotFoundException) {
            Timber.e(ex)
        }
    }

    /**
     * Hands [url] to whichever app handles it outside this one, such as the browser or a store.
     */
    fun launchExternal(url: String) {
        ActivityUtils.startBrowser(context, url)
    }
}
