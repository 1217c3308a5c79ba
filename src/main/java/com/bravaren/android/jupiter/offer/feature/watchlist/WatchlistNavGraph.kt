/*
 * Registers the alert setup destination as a modal whose JSON argument is URI-decoded and parsed
 * with Moshi before the setup dialog is shown.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import android.net.Uri

import androidx.navigation.NavGraphBuilder

import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.NavigationDestination
import com.squareup.moshi.Moshi

import timber.log.Timber

fun NavGraphBuilder.watchListNavGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    moshi: Moshi,
) {
    composeModal(NavigationDestination.DestinationAlertSetup.Enter) { entry ->
        var params: NavigationDestination.DestinationAlertSetup.Param? = null
        // A missing nav_model argument leaves params null, so the non-null assertion below throws.
        entry.arguments?.getString("nav_model")?.let { nextScreenParamsString ->
            try {
                val adapter =
                    moshi.adapter(NavigationDestination.DestinationAlertSetup.Param::class.java)
                params = adapter.fromJson(Uri.decode(nextScreenParamsString))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                // Rethrows after logging, so malformed JSON surfaces as an exception instead of
                // reaching the dialog.
                throw e
            }
        }
        WatchlistDestinationDialogSetup(params = params!!, bottomSheetProvider = bottomSheetProvider)
    }
}
