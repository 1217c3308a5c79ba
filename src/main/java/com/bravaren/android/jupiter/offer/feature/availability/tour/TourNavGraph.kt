/*
 * Registers the two tour destinations and turns each entry's argument bundle into screen
 * parameters. Only the traveller count is declared with a type. The other values are read with
 * getString, and each falls back to an empty string.
 */
package com.bravaren.android.jupiter.offer.feature.availability.tour

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.bravaren.core.ui.navigation.NavigationDestination.TourSelectDate
import com.bravaren.core.ui.navigation.NavigationDestination.TourSelectTravellerCount

/**
 * The tour booking steps: traveller count, then date. Both routes carry their values as query
 * arguments (see the destinations' startRoute patterns); missing strings read as empty.
 */
fun NavGraphBuilder.tourNavGraph() {
    composable(route = TourSelectTravellerCount.startRoute) { entry ->
        val args = entry.arguments
        // A null bundle or a missing key yields "" for that field, so the screen never receives
        // null ids or title.
        SelectTourTravelerCountScreen(
            title = args?.getString(TourSelectTravellerCount.titleParam).orEmpty(),
            offerId = args?.getString(TourSelectTravellerCount.offerIdParam).orEmpty(),
            optionId = args?.getString(TourSelectTravellerCount.optionIdParam).orEmpty(),
            packageId = args?.getString(TourSelectTravellerCount.packageIdParam).orEmpty(),
        )
    }

    // Declaring the count as IntType makes navigation parse the query value into an Int, which
    // getInt below depends on.
    composable(
        route = TourSelectDate.startRoute,
        arguments = listOf(navArgument(TourSelectDate.travellerCountParam) { type = NavType.IntType }),
    ) { entry ->
        val args = entry.arguments
        // Without a bundle the count falls back to 0. getInt also returns 0 for a missing key, so
        // 0 cannot be told apart from an absent count.
        SelectTourDateScreen(
            title = args?.getString(TourSelectDate.titleParam).orEmpty(),
            offerId = args?.getString(TourSelectDate.offerIdParam).orEmpty(),
            optionId = args?.getString(TourSelectDate.optionIdParam).orEmpty(),
            packageId = args?.getString(TourSelectDate.packageIdParam).orEmpty(),
            travellerCount = args?.getInt(TourSelectDate.travellerCountParam) ?: 0,
        )
    }
}
