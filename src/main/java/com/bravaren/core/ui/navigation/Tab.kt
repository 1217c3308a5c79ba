/*
 * Defines the main tab destinations, each routed under the shared "main" prefix. Every tab appears
 * twice: a Root variant with popUpTo set and a plain variant, both on the same route. Explore is
 * the start destination.
 */
package com.bravaren.core.ui.navigation

sealed class Tab(
    tabRoute: String,
    authRequired: Boolean = false,
    popUpTo: Boolean = false,
    inclusive: Boolean = false
) : NavigationDestination(
    route = "$baseRoute/$tabRoute",
    authRequired = authRequired,
    popUpTo = popUpTo,
    inclusive = inclusive
) {

    companion object {
        const val baseRoute = "main"
        /**
         * This is a plain prefix match on the raw string, so "main/tab/search" yields true, while
         * a null route yields false.
         */
        fun isPartOfTabs(route: String?): Boolean = route?.startsWith(baseRoute) ?: false

        val startDestination
            get() = Destinations.Explore
    }

    object Destinations {
        object TripPlannerRoot : Tab("tab/tripPlanner", popUpTo = true)
        object TripPlanner : Tab("tab/tripPlanner")
        object SearchRoot : Tab("tab/search", popUpTo = true)
        object Search : Tab("tab/search")

        object ExploreRoot : Tab("tab/explore", popUpTo = true)
        object Explore : Tab("tab/explore")
        object MyEscapesRoot : Tab("tab/trips", popUpTo = true)
        object MyEscapes : Tab("tab/trips")
        object AccountRoot : Tab("tab/account", popUpTo = true)
        object Account : Tab("tab/account")
    }

}
