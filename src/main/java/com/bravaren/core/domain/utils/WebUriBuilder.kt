/*
 * Builds web URLs from the portal and EDM base addresses, reading both from KoinProperties on each
 * call.
 */
package com.bravaren.core.domain.utils

import android.net.Uri

class WebUriBuilder(private val koinProperties: KoinProperties) {
    private val portalUrl: String
        get() = koinProperties.portalUrl

    private val edmUrl: String
        get() = koinProperties.edmUrl

    fun build(path: String, enableHeadless: Boolean = true): String {
        return Uri.parse("$portalUrl/${path.removePrefix("/")}")
            .buildUpon()
            .apply {
                if (enableHeadless) {
                    appendQueryParameter("headless", "true")
                }
            }
            .build()
            .toString()
    }

    fun buildPaymentSuccessPage(url: String): String {
        // url is concatenated directly after the portal address, with no separator added.
        return Uri.parse("$portalUrl$url")
            .toString()
    }

    fun buildEdmBaseUrl(): String {
        return Uri.parse(edmUrl).buildUpon().build().toString()
    }
}
