/*
 * Adds the give-as-gift entry page to a navigation graph. The page uses Moshi to decode a JSON nav
 * model from its back stack arguments into a GiveAsGift param, then shows BNBLDurationScreen with
 * that param and the bottom sheet callback.
 */
package com.bravaren.android.jupiter.offer.feature.booking.gifting

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import com.bravaren.android.jupiter.offer.feature.booking.bnbl.BNBLDurationScreen
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composePage
import com.squareup.moshi.Moshi
import timber.log.Timber

fun NavGraphBuilder.giveAsGiftNavGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    moshi: Moshi,
) {
    composePage(NavigationDestination.BuyNowBookLater.EnterGiveAsGift) { navBackStackEntry ->
        // The nav model arrives as URI-encoded JSON in the "nav_model" argument
        val param =
            navBackStackEntry.arguments?.getString("nav_model")?.let { navModel ->
                try {
                    moshi.adapter(NavigationDestination.BuyNowBookLater.Param.GiveAsGift::class.java)
                        .fromJson(Uri.decode(navModel))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    // Rethrowing makes a malformed model fail the page instead of rendering
                    // without a param.
                    throw e
                }
            }

        // A missing "nav_model" argument leaves param null, so the !! below throws.
        BNBLDurationScreen(
            param = param!!,
            bottomSheetProvider = bottomSheetProvider
        )
    }
}
