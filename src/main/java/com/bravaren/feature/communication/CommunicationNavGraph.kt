/*
 * Registers the communication feature's screens on a navigation graph: phone number entry,
 * resubscribe, and several watchlist destinations. Most screens get their input as a URI-encoded
 * JSON string in the back stack arguments. extractNavAs decodes that string with the supplied
 * Moshi and passes the typed model to the composable. The watchlist push page instead reads the
 * deep link intent that navigation keeps in the arguments and takes the session id from the URI
 * path. Only the watchlist listing page receives the bottom sheet provider.
 */
package com.bravaren.feature.communication

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navDeepLink
import com.bravaren.core.domain.model.communication.Resubscribe
import com.bravaren.core.domain.model.watchlist.WatchListing
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.bravaren.core.ui.navigation.extractDeeplinkIntent
import com.bravaren.feature.communication.phone.add.PhoneAddNavParam
import com.bravaren.feature.communication.phone.add.PhoneNumberAddView
import com.bravaren.feature.communication.resubscribe.ResubscribePage
import com.bravaren.feature.communication.watchlist.WatchListingDeeplink
import com.bravaren.feature.communication.watchlist.WatchListingError
import com.bravaren.feature.communication.watchlist.WatchListingPage
import com.bravaren.feature.map.watchlist.WatchlistMapPage
import com.squareup.moshi.Moshi
import timber.log.Timber

fun NavGraphBuilder.communicationNavGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    moshi: Moshi,
    webUriBuilder: WebUriBuilder
) {
    composeModal(
        destination = NavigationDestination.PhoneNumberAdd
    ) { backStackEntry ->
        val navModel = backStackEntry.arguments?.extractNavAs<PhoneAddNavParam>(moshi = moshi)
        // A missing nav_model argument makes extractNavAs return null, and the !! then throws, so
        // this route must always carry a serialized PhoneAddNavParam.
        PhoneNumberAddView(param = navModel!!)
    }

    composeModal(
        destination = NavigationDestination.Resubscribe
    ) { backStackEntry ->
        ResubscribePage(navModel = backStackEntry.arguments?.extractNavAs<Resubscribe>(moshi = moshi)!!)
    }

    composePage(
        destination = NavigationDestination.Watchlist.Push,
        deepLinks = listOf(
            navDeepLink { uriPattern = webUriBuilder.build("/{code}/watch-list/{sessionId}") },
            navDeepLink { uriPattern = webUriBuilder.build("/watch-list/{sessionId}") }
        )
    ) { backStackEntry ->
        backStackEntry.arguments?.extractDeeplinkIntent()?.let {
            // The session id is the last path segment of the deep link
            it.data?.pathSegments?.last()?.let { sessionId ->
                WatchListingDeeplink(
                    sessionId = sessionId,
                    trigger = if (it.getBooleanExtra("is_from_push_notification", false)) "push" else "email"
                )
            }
        }
    }

    composeModal(
        destination = NavigationDestination.Watchlist.Error
    ) { backStackEntry ->
        WatchListingError(
            backStackEntry.arguments?.extractNavAs<WatchListing>(moshi = moshi)!!.destinations
        )
    }

    composePage(
        destination = NavigationDestination.Watchlist.Listing
    ) { backStackEntry ->
        WatchListingPage(
            param = backStackEntry.arguments?.extractNavAs<WatchListing>(moshi = moshi)!!,
            bottomSheetProvider = bottomSheetProvider
        )
    }

    composePage(
        destination = NavigationDestination.Watchlist.Map
    ) { backStackEntry ->
        WatchlistMapPage(
            param = backStackEntry.arguments?.extractNavAs<NavigationDestination.Watchlist.MapNavModel>(moshi = moshi)!!
        )
    }
}

/**
 * Decodes the URI-encoded JSON stored under "nav_model" into [T].
 * Returns null when the argument is missing; parse failures are logged and rethrown.
 */
private inline fun <reified T> Bundle.extractNavAs(moshi: Moshi): T? {
    // An absent key returns null here instead of throwing, which leaves the caller to decide how
    // to handle it.
    val navModel = getString("nav_model") ?: return null
    return try {
        // The stored value is percent-encoded, so Uri.decode first restores the raw JSON, for
        // example %7B%22a%22%3A1%7D becomes {"a":1}. Moshi then builds T from its runtime class.
        moshi.adapter(T::class.java).fromJson(Uri.decode(navModel))
    } catch (e: Exception) {
        e.printStackTrace()
        Timber.e(e, "Failed to parse nav model")
        throw e
    }
}
