/*
 * Adds the notification page to a navigation graph. It reads the "nav_model" argument, parses it
 * with Moshi into the page's NavModel, and renders NotificationPage with that model and the
 * bottom-sheet callback. Parse errors are logged and then rethrown.
 */
package com.bravaren.feature.notification

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composePage
import com.bravaren.feature.notification.ui.NotificationPage
import com.squareup.moshi.Moshi
import timber.log.Timber

public fun NavGraphBuilder.notificationNavGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    moshi: Moshi,
) {
    composePage(NavigationDestination.NotificationPage) { backStackEntry ->
        // The nav model arrives as a URI-encoded JSON argument
        val navModel = backStackEntry.arguments?.getString("nav_model")?.let { json ->
            try {
                moshi.adapter(NavigationDestination.NotificationPage.NavModel::class.java)
                    .fromJson(Uri.decode(json))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }

        // The !! throws when the "nav_model" argument is absent, because the let block is skipped,
        // or when fromJson returns null.
        NotificationPage(
            navModel!!,
            bottomSheetProvider
        )
    }
}
