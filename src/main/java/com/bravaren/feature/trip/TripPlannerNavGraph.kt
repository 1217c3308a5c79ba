/*
 * Registers the trip planner's destinations on a navigation graph builder. The list and add
 * screens are modal sheets that take a location string from the back stack entry's arguments. The
 * main trip planner screen is a web view that gets the caller's bottom sheet provider. Sign-in is
 * a modal auth flow inside a full-size surface. Both closing and continuing that flow pop back
 * through luxNavController, so either way it returns to the screen that opened it.
 */
package com.bravaren.feature.trip

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder

import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowNavController
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composable
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.getNavString
import com.bravaren.feature.trip.ui.TripAddScreen
import com.bravaren.feature.trip.ui.TripListScreen
import com.bravaren.feature.trip.ui.TripPlannerWebView

/**
 * bottomSheetProvider reaches only the web view, and luxNavController is used only by the auth
 * modal's callbacks.
 */
fun NavGraphBuilder.tripPlannerNavGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    luxNavController: LuxNavController,
) {
    composeModal(
        destination = NavigationDestination.TripPlanner.List
    ) { entry -> TripListBottomSheetRoute(entry) }
    composeModal(
        destination = NavigationDestination.TripPlanner.Add
    ) { entry -> TripAddBottomSheetRoute(entry) }
    composable(
        destination = NavigationDestination.MainScreen.TripPlanner
    ) {
        TripPlannerWebView(
            bottomSheetProvider = bottomSheetProvider,
        )
    }
    composeModal(
        destination = NavigationDestination.TripPlanner.Auth
    ) { _: NavBackStackEntry ->
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // The analytics params mark this sign-in as triggered from the trip planner, and the
            // Snowplow page context uses the TripPlanner category. Because close and continue do
            // the same thing, this graph treats a finished sign-in and a dismissed one alike.
            AuthFlowNavController(
                analyticsParams = mapOf(AnalyticsParam.AUTH_TRIGGER to "trip_planner"),
                snowplowContexts = listOf(SnowplowContextBuilder.page(category = SnowplowPage.Category.TripPlanner)),
                closeAction = { luxNavController.navigateBack() },
                continueAction = { luxNavController.navigateBack() },
            )
        }
    }
}

/**
 * The trip list sheet for the location in the entry's nav model; without one, an empty location.
 */
@Composable
private fun TripListBottomSheetRoute(entry: NavBackStackEntry) {
    TripListScreen(entry.arguments?.getNavString() ?: "")
}

/**
 * The new-trip sheet, with the location the same way as the list.
 */
@Composable
private fun TripAddBottomSheetRoute(entry: NavBackStackEntry) {
    TripAddScreen(entry.arguments?.getNavString() ?: "")
}
