package com.bravaren.core.ui.navigation

import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.Perspective
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import java.io.Serializable
import java.util.Date

sealed class NavigationDestination(
    private val route: String,
    private val authRequired: Boolean = false,
    private val hasParams: Boolean = false,
    private val popUpTo: Boolean = false,
    private val popUpToRoute: String? = null,
    private val inclusive: Boolean = false,
    private val deepLinkPattern: String? = null,
    private val isBottomNavDestination: Boolean = false,
    private val rootNavigationTopLevel: String? = null
) {
    sealed class MainScreen(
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
        /**
         * These nested objects extend NavigationDestination directly, not MainScreen, so they get
         * no tabRoute prefixing and spell "main" out themselves. Base is the only one marked as a
         * bottom-nav destination.
         */
        object Base : NavigationDestination("main", isBottomNavDestination = true)

        object Explore : NavigationDestination("main/explore")

        object MyEscapes : NavigationDestination("main/trips")
        /**
         * This shares its route string with MyEscapes, so the string alone cannot tell the two
         * apart.
         */
        object MyEscapesDeepLinked : NavigationDestination("main/trips")

        object TripPlanner : NavigationDestination("main/tripPlanner")


        object Account : NavigationDestination("main/account") {
            const val root = "account"

            object MyProfile : NavigationDestination("main/account/myProfile", authRequired = true)
            object GiftCards : NavigationDestination("main/account/giftCards/{nav_model}")
            object CommunicationPreferences : NavigationDestination("main/account/communication")
            object CommunicationPreferencesModal : NavigationDestination("main/account/communicationModal")
            object TravelPreferenceEdit : NavigationDestination("main/account/travelPreference/edit")
            object TravelPreferenceExploreLERE : NavigationDestination("main/travelPreference/editModal")
            object PaymentsAndCredits : NavigationDestination("main/account/paymentsAndCredits")
            object DeveloperSettings : NavigationDestination("main/account/developerSettings", authRequired = false)
            object RegionPicker : NavigationDestination("main/account/region")
            /**
             * This route does not start with "main", so isFromMainScreen returns false for it. The
             * same is true of FormDateSelection and FormOccupancySelection.
             */
            object RegionPickerOnExplore : NavigationDestination("region")
        }

        object Search {
            /**
             * TopListing, UltraLuxListing and HolidayListing share one route string.
             */
            object TopListing : NavigationDestination("main/result/{nav_model}")
            object SearchTrending : NavigationDestination("main/trending/result/{nav_model}")
            object UltraLuxListing : NavigationDestination("main/result/{nav_model}")
            object HolidayListing : NavigationDestination("main/result/{nav_model}")
            object ProductVerticalWebView : NavigationDestination("main/search/form/product/{nav_model}")

            object Form : NavigationDestination("main/search/form/{nav_model}")
            object FormDateSelection : NavigationDestination("search/form/dateSelection")
            object FormOccupancySelection : NavigationDestination("search/form/occupancySelection")
            object FormOnExplore : NavigationDestination("main/explore/search/form/{nav_model}")

            object ResultListing : NavigationDestination("main/search/result/{nav_model}")

            /**
             * Java serialization fails at runtime unless every field type is itself serializable.
             * This applies to all three classes here.
             */
            data class SelectOccupancyNavResult(
                val updated: Boolean,
                val occupancies: List<Occupancy>
            ) : Serializable

            data class SelectDatesNavResult(val updated: Boolean, val startDate: Date?, val endDate: Date?) :
                Serializable

            data class ResultListingParam(
                val searchTerm: TypeAheadSuggestion?,
                val startDate: Date?,
                val endDate: Date?,
                val occupancies: List<Occupancy>,
                val listingPageType: ListingPageType,
                val perspective: Perspective? = null,
                val filters: List<String>? = null,
                val offerTrigger: OfferTrigger? = null
            ) : Serializable

        }

        companion object {
            const val baseRoute = "main"
            /**
             * The check is a plain prefix test on "main" with no separator, so any route beginning
             * with those letters counts. A null route gives false.
             */
            fun isFromMainScreen(route: String?) = route?.startsWith(baseRoute) ?: false
        }
    }
}
