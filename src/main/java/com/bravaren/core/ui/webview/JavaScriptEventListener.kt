/*
 * Web page event callbacks; each defaults to a no-op, so override only needed ones.
 */
package com.bravaren.core.ui.webview

interface JavaScriptEventListener {

    fun onOrderConfirmed(event: JavascriptEvent) {}

    fun onOrderInProgress(event: JavascriptEvent) {}

    fun onJoinedLuxPlusFreePreview(event: JavascriptEvent) {}
}
