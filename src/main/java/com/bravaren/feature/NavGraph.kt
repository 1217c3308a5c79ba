/*
 * Registers the travel-preference screen twice on a navigation graph, once as a full page for
 * onboarding and once as a modal for editing. Both routes parse the same TravelPreferenceParam
 * model from the "nav_model" argument and pass the same bottom-sheet callback to the screen, so
 * they differ only in how the destination is presented.
 */
package com.bravaren.feature

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.bravaren.feature.travelpreference.TravelPreferenceParam
import com.bravaren.feature.travelpreference.TravelPreferenceScreen
import com.squareup.moshi.Moshi
import timber.log.Timber

fun NavGraphBuilder.travelPreferenceNavGraph(
    moshi: Moshi,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    composePage(NavigationDestination.TravelPreference.Onboarding) { entry ->
        val navModel = entry.arguments?.getString("nav_model")?.let { args ->
            try {
                // The argument is URL-decoded before Moshi parses it as JSON, and on failure the
                // exception is logged and rethrown.
                moshi.adapter(
                    TravelPreferenceParam::class.java
                ).fromJson(Uri.decode(args))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }
        // Throws if the argument is missing or parses to null.
        TravelPreferenceScreen(
            param = navModel!!,
            bottomSheetProvider = bottomSheetProvider
        )
    }

    composeModal(NavigationDestination.TravelPreference.Edit) { entry ->
        val navModel = entry.arguments?.getString("nav_model")?.let { args ->
            try {
                // Same parsing as the onboarding route.
                moshi.adapter(
                    TravelPreferenceParam::class.java
                ).fromJson(Uri.decode(args))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }
        TravelPreferenceScreen(
            param = navModel!!,
            bottomSheetProvider = bottomSheetProvider
        )
    }
}
