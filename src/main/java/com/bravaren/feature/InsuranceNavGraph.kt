/*
 * Registers two modal destinations, traveller details and refund protection, on a navigation
 * graph. Each one reads its "nav_model" argument, URL-decodes it, parses the JSON with a Moshi
 * adapter for that destination's model and passes the result to its page.
 */
package com.bravaren.feature

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.feature.protection.RefundProtectPage
import com.bravaren.feature.traveller.TravellerDetailsPage
import com.squareup.moshi.Moshi
import timber.log.Timber

fun NavGraphBuilder.insuranceNavGraph(
    moshi: Moshi
) {
    composeModal(NavigationDestination.TravellerDetails) { entry ->
        val navModel = entry.arguments?.getString("nav_model")?.let { args ->
            try {
                // A parse failure is logged and then rethrown, so a malformed argument stops
                // composition instead of showing the page.
                moshi.adapter(
                    NavigationDestination.TravellerDetails.TravellersNavModel::class.java
                ).fromJson(Uri.decode(args))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }
        // The argument must be present and must parse to a non-null model, otherwise the !!
        // throws.
        TravellerDetailsPage(
            param = navModel!!
        )
    }
    composeModal(NavigationDestination.RefundProtect) { entry ->
        val navModel = entry.arguments?.getString("nav_model")?.let { args ->
            try {
                moshi.adapter(NavigationDestination.RefundProtect.NavModel::class.java)
                    .fromJson(Uri.decode(args))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }
        RefundProtectPage(
            param = navModel!!
        )
    }
}
