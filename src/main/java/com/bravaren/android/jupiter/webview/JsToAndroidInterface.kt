/*
 * Passes messages from page JavaScript to Kotlin: each string is logged, parsed by Moshi into a
 * JavascriptEvent, and forwarded only when parsing yields one.
 */
package com.bravaren.android.jupiter.webview

import android.webkit.JavascriptInterface
import com.bravaren.core.ui.webview.JavascriptEvent
import com.squareup.moshi.Moshi
import timber.log.Timber

class JsToAndroidInterface(
    private val onJavaScriptEvent: (JavascriptEvent) -> Unit,
    private val moshi: Moshi,
) {

    /**
     * The annotation lets page script call this method through a WebView.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        Timber.d(message)
        val javascriptInterfaceData = try {
            // Conversion of the received data to a JavascriptEvent object
            moshi.adapter(JavascriptEvent::class.java).fromJson(message)
        } catch (ex: Exception) {
            Timber.w(ex, "Unknown JavaScript data structure received")
            null
        }
        Timber.d("JavaScript event: $javascriptInterfaceData")
        // A failed parse and a JSON null both skip the callback.
        if (javascriptInterfaceData != null) {
            onJavaScriptEvent.invoke(javascriptInterfaceData)
        }
    }
}
