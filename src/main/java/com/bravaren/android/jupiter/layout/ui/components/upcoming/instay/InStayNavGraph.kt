/*
 * Registers three in-stay destinations on a navigation graph: a full page, a modal that can also
 * be opened from web deep links, and a rename-room modal. Each destination reads its "nav_model"
 * argument, URI-decodes it and parses it as JSON with Moshi. A parse failure is logged and
 * rethrown. The deep-linked modal builds its parameter from the orderId and offerId link arguments
 * when no model was passed.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navDeepLink
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.bravaren.core.ui.navigation.NavigationDestination
import com.squareup.moshi.Moshi
import timber.log.Timber

/**
 * These must match the placeholder names in the deep-link URI patterns below, because the link
 * arguments are looked up under these keys.
 */
private const val OFFER_ID_PARAM = "offerId"
private const val ORDER_ID_PARAM = "orderId"

fun NavGraphBuilder.inStayNavGraph(
    moshi: Moshi,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    webUriBuilder: WebUriBuilder,
) = run {

    composePage(
        destination = NavigationDestination.InStay.Enter
    ) { backStackEntry ->
        val model: NavigationDestination.InStay.Param? = backStackEntry
            .arguments?.getString("nav_model")?.let { encodedModel ->
            val adapter = moshi.adapter(NavigationDestination.InStay.Param::class.java)
            try {
                // The argument string is URI-decoded first, and the result is parsed as JSON.
                adapter.fromJson(Uri.decode(encodedModel))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                // Rethrowing stops this destination from going on with a null model after a
                // malformed argument.
                throw e
            }
        }
        // A missing nav_model argument leaves model null, and the !! then throws, so this page
        // requires the argument.
        InStayPage(model!!, bottomSheetProvider)
    }

    // The {orderId} and {offerId} placeholders in each pattern become the arguments read in the
    // null-model branch below.
    composeModal(
        destination = NavigationDestination.InStay.EnterModal,
        deepLinks = listOf(
            navDeepLink { uriPattern = webUriBuilder.build("/{code}/account/my-escapes/{orderId}?offerId={offerId}") }, // context
            navDeepLink { uriPattern = webUriBuilder.build("/account/my-escapes/{orderId}?offerId={offerId}") }, // context free
        )
    ) { backStackEntry ->

        val model: NavigationDestination.InStay.Param? = backStackEntry
            .arguments?.getString("nav_model")?.let { encodedModel ->
            val adapter = moshi.adapter(NavigationDestination.InStay.Param::class.java)
            try {
                adapter.fromJson(Uri.decode(encodedModel))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }

        if (model == null) {
            // If model is null, then it is most likely a DL arriving.
            val orderId = backStackEntry.arguments?.getString(ORDER_ID_PARAM) ?: ""
            val offerId = backStackEntry.arguments?.getString(OFFER_ID_PARAM) ?: ""
            InStayPage(
                param = NavigationDestination.InStay.Param(
                    orderId,
                    offerId,
                    null,
                    null
                ),
                bottomSheetProvider = bottomSheetProvider
            )
        } else {
            // If model is present then use it first, most probably will be present for native navigation push, otherwise resolve from DL
            InStayPage(model, bottomSheetProvider)
        }
    }

    composeModal(
        destination = NavigationDestination.InStay.RenameRoomModal
    ) { backStackEntry ->
        val roomName: String? = backStackEntry
            .arguments?.getString("nav_model")?.let { encodedModel ->
            val adapter = moshi.adapter(String::class.java)
            try {
                adapter.fromJson(Uri.decode(encodedModel))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }
        // If the argument is missing, this destination composes nothing.
        if (roomName != null) {
            InStayRenameRoomPage(roomName)
        }

    }
}
