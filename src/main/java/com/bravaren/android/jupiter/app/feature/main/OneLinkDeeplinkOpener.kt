/*
 * Opens the web link entry modal once navigation is ready, passing the url to it as an encoded
 * JSON string argument.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.net.Uri
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import org.koin.android.ext.android.inject

/**
 * The url may be null; the modal then opens without a nav_model argument.
 */
internal class OneLinkDeeplinkOpener(private val activity: MainActivity, private val url: String?) {
    suspend fun open() {
        val nav: LuxNavController by activity.inject()
        nav.waitUntilReady()
        // The bundle belongs to this destination object and is edited before navigating.
        val destination: NavigationDestination = NavigationDestination.WebLink.EnterModal
        // the url is passed as an encoded JSON string argument
        destination.bundle.remove("nav_model")
        // After removal above, a null url leaves no earlier nav_model behind. Example: a b becomes
        // "a b" as JSON, then %22a%20b%22.
        if (url != null) {
            destination.bundle.putString(
                "nav_model",
                Uri.encode(nav.moshi.adapter(String::class.java).toJson(url))
            )
        }
        nav.navigate(destination)
    }
}
