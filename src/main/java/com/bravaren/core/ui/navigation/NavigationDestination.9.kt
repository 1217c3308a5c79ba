package com.bravaren.core.ui.navigation

import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.VelocityConfig
import com.bravaren.core.domain.model.watchlist.WatchlistItem
import java.io.Serializable

/**
 * Routes ending in "{nav_model}" carry one navigation argument under that name; routes without it
 * take none.
 */
sealed class NavigationDestination(
    val route: String,
    val isSingleTop: Boolean = false,
    val removeBackStackInclusive: Boolean = false,
    val isPushRoute: Boolean = true,
    val parentRoute: String? = null,
    val showSplash: Boolean = false,
    val priority: Int? = NavigationHandler.LOWEST_PRIORITY,
    val isDialog: Boolean = false,
    val extra: Any = Any(),
) {
    object WelcomeSlides : NavigationDestination(route = "welcome_slides")

    object Velocity {
        object Login : NavigationDestination("velocity/login/{nav_model}")

        object PointSelection : NavigationDestination("velocity/pointSelection/{nav_model}")

        class NavParam(
            val config: VelocityConfig? = null,
            val code: String? = null
        )

        data class PointSelectionNavParam(
            val pointsAvailable: Int,
            val minPointsToBurn: Int,
            val burnRate: Double,
            val balanceToPay: Double,
        )

        data class PointSelectionNavResult(
            val pointsToBurn: Int,
        )
    }

    object Watchlist {
        object Listing : NavigationDestination("watchlist/listing/{nav_model}")

        object Map : NavigationDestination("watchlist/map/{nav_model}")

        data class MapNavModel(
            val title: String?,
            val location: Offer.Location?,
            val items: List<WatchlistItem>
        )

        object Error : NavigationDestination("watchlist/error/{nav_model}")

        object Push : NavigationDestination(route = "watchlist/enter")
    }

    object TripPlanner {
        private const val route = "tripPlanner"

        /**
         * The prefix is qualified as TripPlanner.route because a bare `route` here would resolve
         * to the inherited NavigationDestination.route property.
         */
        object List : NavigationDestination("${TripPlanner.route}/list/{nav_model}")

        object Add : NavigationDestination("${TripPlanner.route}/add/{nav_model}")

        /**
         * parentRoute is the bare "tripPlanner" prefix, not the full route of List or Add.
         */
        object Auth : NavigationDestination(
            "${TripPlanner.route}/auth/{nav_model}",
            isPushRoute = true,
            parentRoute = TripPlanner.route,
            showSplash = true
        )

        data class Trip(val id: String, val name: String)
    }

    object WebLink {
        const val baseRoute = "webLink"

        object Enter : NavigationDestination("$baseRoute/{nav_model}", isPushRoute = true, showSplash = true)

        object EnterFromDeeplink : NavigationDestination("deeplink/$baseRoute", isPushRoute = true, showSplash = true)

        object EnterModal : NavigationDestination("$baseRoute/modal/{nav_model}", isPushRoute = true, showSplash = true)

        object EnterModalFullscreen : NavigationDestination("fullScreen/$baseRoute/modal/{nav_model}", isPushRoute = true, showSplash = true)

        data class EnterNavModel(val url: String, val title: String? = null): Serializable

        /**
         * Only routes beginning with "webLink" match, so Enter and EnterModal count but
         * EnterFromDeeplink ("deeplink/webLink") and EnterModalFullscreen
         * ("fullScreen/webLink/...") do not. A null route gives false.
         */
        fun isFromWebLinkScreen(route: String?) = route?.startsWith(baseRoute) ?: false
    }

    object TravellerDetails : NavigationDestination(route = "insurance/travellerDetails/{nav_model}") {
        class TravellerNavModel(
            val firstName: String? = null,
            val lastName: String? = null,
        ) {
            /**
             * Both parts are always joined with a space, and a null part shows as the text "null",
             * e.g. "Ann" and null give "Ann null".
             */
            val fullName: String
                get() = "$firstName $lastName"
        }

        class TravellersNavModel(
            val list: List<TravellerNavModel>,
            val buttonText: String,
        )
    }
}
