/*
 * Five fixed constants naming the presentation variants of a browser screen.
 */
package com.bravaren.android.jupiter.webview

enum class BrowserMode {
    WITH_REFRESH_BUTTON, WITHOUT_REFRESH_BUTTON, WITH_CLOSE_WITH_SHARE, WITH_CLOSE_WITH_HELP, AS_MODAL
}
