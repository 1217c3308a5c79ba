/*
 * Registers the gift cards modal route, decoding its optional nav_model argument from URL-encoded
 * JSON into a Param for GiftCardsScreen.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards

import android.net.Uri

import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder

import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.NavigationDestination
import com.squareup.moshi.Moshi

import timber.log.Timber

fun NavGraphBuilder.giftCardsNavGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    moshi: Moshi,
) {
    composeModal(NavigationDestination.GiftCards) { navBackStackEntry ->
        val model = remember {
            // A missing bundle or key gives a null navParam, not an error.
            navBackStackEntry.arguments?.getString("nav_model")?.let {
                try {
                    moshi.adapter(NavigationDestination.GiftCards.Param::class.java).fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    // Rethrown after logging, so malformed JSON fails the destination instead of
                    // showing it without parameters.
                    throw e
                }
            }
        }
        GiftCardsScreen(
            isModal = true,
            bottomSheetProvider = bottomSheetProvider,
            navParam = model
        )
    }
}
