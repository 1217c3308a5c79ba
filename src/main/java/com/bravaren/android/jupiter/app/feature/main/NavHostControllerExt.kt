/*
 * Offers a shortcut to a back stack entry's destination hierarchy and decides bottom bar
 * visibility from a route: shown for main screen or web link routes, otherwise hidden.
 */
package com.bravaren.android.jupiter.app.feature.main

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import com.bravaren.core.ui.navigation.NavigationDestination

val NavBackStackEntry.destinationHierarchy: Sequence<NavDestination>
    get() = destination.hierarchy

fun shouldShowBottomBar(currentDestinationRoute: String?): Boolean {
  return NavigationDestination.MainScreen.isFromMainScreen(currentDestinationRoute) ||
    NavigationDestination.WebLink.isFromWebLinkScreen(currentDestinationRoute)
}
