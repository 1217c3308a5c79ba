package com.bravaren.feature.trip

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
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
import com.bravaren.feature.trip.ui.TripPlannerWebView

/**
 * Registers the trip planner routes. List, add and auth open as modals over the current screen,
 * while the planner itself is a main-screen destination.
 */
fun NavGraphBuilder.tripPlannerNavGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    luxNavController: LuxNavController,
) {
    composeModal(
        destination = NavigationDestination.TripPlanner.List
    ) { TripListBottomSheetRoute() }
    composeModal(
        destination = NavigationDestination.TripPlanner.Add
    ) { TripAddBottomSheetRoute() }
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
            // Dismiss and success both pop back, so the user returns to where the modal was opened
            // either way. The auth trigger is tagged as trip planner for analytics.
            AuthFlowNavController(
                analyticsParams = mapOf(AnalyticsParam.AUTH_TRIGGER to "trip_planner"),
                snowplowContext = listOf(SnowplowContextBuilder.page(category = SnowplowPage.Category.TripPlanner)),
                onDismiss = luxNavController::navigateBack,
                onSuccess = luxNavController::navigateBack,
                isModal = true
            )
        }
    }
}
