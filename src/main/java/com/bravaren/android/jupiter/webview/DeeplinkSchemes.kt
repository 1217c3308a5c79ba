/*
 * Groups string constants for URL scheme prefixes; most end with a colon, but the first has none.
 */
package com.bravaren.android.jupiter.webview

internal object DeeplinkSchemes {
    const val bravaren = "bravaren"

    const val email = "mailto:"

    const val phone = "tel:"
    const val aPayLater = "apaylater:"
    const val fbMessenger = "fb-messenger:"
    const val playStore = "market:"
    const val whatsApp = "whatsapp:"

}
