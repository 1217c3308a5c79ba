package com.bravaren.core.ui.navigation

import com.bravaren.core.domain.model.InsuranceContent
import com.bravaren.core.domain.model.InsuranceProduct
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.PropertySubCategory
import java.io.Serializable
import java.util.Date

sealed class NavigationDestination constructor(
    val route: String,
    val launchSingleTop: Boolean = false,
    private val saveState: Boolean = false,
    private val popUpTo: Boolean = false,
    val popUpToRoute: String? = null,
    private val inclusive: Boolean = false,
    private val argumentName: String? = null,
    private val restoreState: Boolean = false,
    private val transition: String? = null
) {
    object Splash : NavigationDestination("splash")
    //same navigation destination splash that would restore state
    object SplashAsTop : NavigationDestination("splash", restoreState = true)

    /**
     * Only a namespace. Dates is the destination here, and the other two classes are the data
     * passed in and returned.
     */
    object Select {
        object Dates : NavigationDestination("selectDates/{nav_model}")

        class DatesParam constructor(
            val title: String,
            val note: String? = null,
            val startDate: Date? = null,
            val endDate: Date? = null,
            val checkIn: Date? = null,
            val checkOut: Date? = null
        )

        class DatesResult constructor(
            val startDate: Date? = null,
            val endDate: Date? = null
        )
    }
    object RefundProtect : NavigationDestination("insurance/refundProtect/{nav_model}") {
        class NavModel constructor(
            val content: InsuranceContent,
            val products: List<InsuranceProduct>?,
            val selectedProductId: String?,
            val travellers: TravellerDetails.TravellersNavModel,
            val trigger: String?,
            val analyticsEventWasSentOnce: Boolean,
        )
        class NavResult constructor(
            val product: InsuranceProduct?,
            val travellers: TravellerDetails.TravellersNavModel?
        )
    }
    object RecentlyViewedListing {
        private const val tabRoute: String = "main/offerListing/recentlyViewed"
        object Enter : NavigationDestination(tabRoute)
    }

    object Resubscribe : NavigationDestination("resubscribe/{nav_model}")

    /**
     * A class rather than an object, so each navigation can choose popUpTo and inclusive while
     * every instance keeps the same route.
     */
    class RoomsPager constructor(
        popUpTo: Boolean = false,
        inclusive: Boolean = false
    ) : NavigationDestination(
        "roomsPager/{nav_model}",
        popUpTo = popUpTo,
        inclusive = inclusive
    ) {
        /**
         * Data class, so two models with equal fields compare equal.
         */
        data class NavModel constructor(
            val startingRoomId: String,
            val startingPageTab: Int,
            val offerId: String,
            val hotelType: HotelType,
            val propertySubCategory: PropertySubCategory?,
            val membershipContext: MembershipContext?,
            val offerName: String,
            val offerLocation: String,
            val checkIn: Date?,
            val checkOut: Date?,
            val occupancy: List<Occupancy>?,
        ): Serializable
    }

    object RoomDetails : NavigationDestination("roomDetails/{nav_model}")

    /**
     * Each instance fills in the concrete value, e.g. "abc" gives
     * "saved_card_details?stripe_card_source=abc". Here `route` resolves to the companion
     * constant, because a supertype constructor call cannot reach the instance property.
     */
    class SavedCardDetails(stripeCardSource: String)  : NavigationDestination(
        "$route?${cardParam}=$stripeCardSource"
    ) {
        companion object {
            /**
             * Builds the pattern "saved_card_details?stripe_card_source={stripe_card_source}". The
             * placeholder name is always the same as cardParam, so the value the constructor puts
             * in the route can be read back under that name.
             */
            const val startRoute = "${route}?${cardParam}={${cardParam}}"
            const val cardParam = "stripe_card_source"
            const val route = "saved_card_details"
        }
    }

    object SearchResultSortFilter : NavigationDestination("searchResult/sortFilter/{nav_model}")
}
