/*
 * Models a JSON message from a web page: an event kind, optional analytics context maps and an
 * optional payload. The @Json names map the wire strings onto the enum constants and the payload's
 * joined field.
 */
package com.bravaren.core.ui.webview

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JavascriptEvent(
    val event: Type,
    val analyticsContexts: List<Map<String, Any>>?,
    val dataToSend: JsData?
) {
    enum class Type {
        @Json(name = "orderConfirmed")
        OrderConfirmed,

        @Json(name = "orderInProgress")
        OrderInProgress,

        @Json(name = "authenticateUser")
        AuthenticateUser,

        @Json(name = "luxPlusFreePreview")
        LuxPlusFreePreview,

        Unknown,
    }

    data class JsData(
        val orderId: String?,
        val hasSubscription: Boolean?,
        @Json(name = "joined")
        val joinedLuxPlusFreePreview: Boolean?
    )
}
