/*
 * Registers the recently viewed listing page in the navigation graph, rendering its screen with
 * the caller-supplied callback for showing bottom sheet content.
 */
package com.bravaren.android.jupiter.offer.feature.listing

import androidx.navigation.NavGraphBuilder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composePage

fun NavGraphBuilder.offerListingGraph(
    bottomSheetProvider: (key: BottomSheetContentHolder) -> Unit,
) {
    composePage(NavigationDestination.RecentlyViewedListing.Enter) {
        RenderRecentlyViewedListingScreen(bottomSheetProvider)
    }
}
