package com.bravaren.core.ui.navigation

import androidx.navigation.NavHostController
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.PropertySubCategory
import java.io.Serializable
import java.util.Date

/**
 * A screen the app can navigate to. Routes may hold a "{nav_model}" placeholder that navigate()
 * fills with JSON; the flags choose how navigate() moves there.
 */
sealed class NavigationDestination(
    val route: String,
    val animate: Boolean = false,
    val popBackStack: Boolean = false,
    val fullscreen: Boolean = false,
    val complianceRequest: ComplianceRequest? = null,
    val multiStackDeviation: Boolean = false,
    val animationIn: AnimationIn = DefaultSlideAnimationIn(),
    val animationOut: AnimationOut = DefaultSlideAnimationOut(),
    val animationPopIn: PopAnimationIn = DefaultSlideAnimationPopIn(),
    val animationPopOut: PopAnimationOut = DefaultSlideAnimationPopOut()
) {

    object RoomDetails : NavigationDestination(
        route = "roomDetails/{nav_model}"
    )

    object MapSearchScreen : NavigationDestination(
        route = "map/search/{nav_model}"
    )

    object NotificationPage : NavigationDestination(
        route = "main/notifications/{nav_model}"
    ) {
        data class NavModel(
            val trigger: String,
            val count: Int
        )
    }

    object NotificationPermissionRationale : NavigationDestination(
        route = "notificationRationale",
    )

    object OfferAvailability {

        /**
         * The nested objects' "$route" resolves to this constant, so Enter's route is
         * "offer/availability/{nav_model}".
         */
        private const val route = "offer/availability"

        object Enter : NavigationDestination(
            route = "$route/{nav_model}"
        )

        sealed class CheckAvailabilityParam(
            val type: String,
            val offerId: String,
            val roomTypeId: String?,
            val roomLevel: Boolean,
            val occupancy: List<Occupancy>?,
            val propertySubCategory: PropertySubCategory?,
            val membershipContext: MembershipContext?,
            val isSupportLinkEnabled: Boolean
        ) {
            /**
             * Subclasses store these names as strings, so renaming a constant changes the type
             * value they carry. EditOccupancy uses AddMoreRooms.
             */
            enum class Type {
                Check,
                AddMoreRooms,
                EditDates,
            }
        }

        class Check(
            offerId: String,
            roomTypeId: String?,
            roomLevel: Boolean,
            occupancy: List<Occupancy>?,
            propertySubCategory: PropertySubCategory?,
            membershipContext: MembershipContext?,
            type: String = Type.Check.name,
            isSupportLinkEnabled: Boolean
        ) : CheckAvailabilityParam(
            type = type,
            offerId = offerId,
            roomTypeId = roomTypeId,
            roomLevel = roomLevel,
            occupancy = occupancy,
            propertySubCategory = propertySubCategory,
            membershipContext = membershipContext,
            isSupportLinkEnabled = isSupportLinkEnabled
        )

        class EditDates(
            offerId: String,
            roomTypeId: String?,
            roomLevel: Boolean,
            occupancy: List<Occupancy>?,
            propertySubCategory: PropertySubCategory?,
            membershipContext: MembershipContext?,
            override val checkIn: Date,
            override val checkOut: Date,
            type: String = Type.EditDates.name,
            isSupportLinkEnabled: Boolean
        ) : CheckAvailabilityParam(
            type = type,
            offerId = offerId,
            roomTypeId = roomTypeId,
            roomLevel = roomLevel,
            occupancy = occupancy,
            propertySubCategory = propertySubCategory,
            membershipContext = membershipContext,
            isSupportLinkEnabled = isSupportLinkEnabled
        ), Editable

        /**
         * Unlike EditDates, the dates here may be null, so occupancy can be edited before dates
         * are chosen.
         */
        class EditOccupancy(
            offerId: String,
            roomTypeId: String?,
            roomLevel: Boolean,
            occupancy: List<Occupancy>?,
            propertySubCategory: PropertySubCategory?,
            membershipContext: MembershipContext?,
            override val checkIn: Date?,
            override val checkOut: Date?,
            type: String = Type.AddMoreRooms.name,
            isSupportLinkEnabled: Boolean
        ) : CheckAvailabilityParam(
            type = type,
            offerId = offerId,
            roomTypeId = roomTypeId,
            roomLevel = roomLevel,
            occupancy = occupancy,
            propertySubCategory = propertySubCategory,
            membershipContext = membershipContext,
            isSupportLinkEnabled = isSupportLinkEnabled
        ), Editable

        /**
         * The occupancy member is met by the base class's property of the same name.
         */
        interface Editable {
            val checkIn: Date?
            val checkOut: Date?
            val occupancy: List<Occupancy>?
        }

        object CalendarMonthly : NavigationDestination(
            route = "$route/calendar/monthly{nav_model}"
        )

        object CalendarMonthlyEdit : NavigationDestination(
            route = "$route/calendar/monthly/edit/{nav_model}"
        )

        object CalendarSearch : NavigationDestination(
            route = "$route/calendar/search/{nav_model}"
        )

        object CalendarYearly : NavigationDestination(
            route = "$route/calendar/yearly/{nav_model}"
        )

        object CalendarYearlyEdit : NavigationDestination(
            route = "$route/calendar/yearly/edit/{nav_model}"
        )

        object SelectFlight : NavigationDestination(
            route = "$route/flight"
        )

        object SelectPackage : NavigationDestination(
            route = "$route/package/select/{nav_model}"
        )

        object RoomDetails : NavigationDestination(
            route = "$route/room/details/{nav_model}"
        )

        object OfferUpgradeModal : NavigationDestination(
            route = "$route/room/upgrade/{nav_model}"
        )

        object AvailableRooms : NavigationDestination(
            route = "$route/room/available/{nav_model}"
        )

        object DepartureAirportModal : NavigationDestination(
            route = "$route/departure/modal"
        )

        object DepartureAirportPage : NavigationDestination(
            route = "$route/departure/page"
        )

        /**
         * Serializable so it can be passed as data to navigate().
         */
        data class DepartureAirportResultNavModel(
            val airport: Airport
        ) : Serializable

        object DurationModal : NavigationDestination(
            route = "$route/duration/modal/{nav_model}"
        )

        object DurationPage : NavigationDestination(
            route = "$route/duration/page/{nav_model}"
        )

        object ErrorModal : NavigationDestination(
            route = "$route/error/modal"
        )

        object FilterByRoom : NavigationDestination(
            route = "$route/room/filter/{nav_model}"
        )

        object OccupancyModal : NavigationDestination(
            route = "$route/occupancy/modal/{nav_model}"
        )

        object OccupancyPage : NavigationDestination(
            route = "$route/occupancy/page/{nav_model}"
        )

        object SelectRoom : NavigationDestination(
            route = "$route/room/select/{nav_model}"
        )

        /**
         * Exit has Enter's route, but because popBackStack is set it only pops one entry and never
         * navigates to that route.
         */
        object Exit : NavigationDestination(
            route = "$route/{nav_model}",
            popBackStack = true,
            multiStackDeviation = true
        )
    }

    fun navigate(
        by: NavHostController,
        data: Serializable? = null,
        complianceRequest: ComplianceRequest? = null
    ) {
        // Navigation is skipped when r is a substring of the current destination's route pattern.
        // Only that pattern is compared, not any arguments already filled in.
        var r = route

        // Example: NotificationPage with NavModel("push", 3) gives
        // "main/notifications/{"trigger":"push","count":3}". With no data, the route, placeholder
        // included, is used as is.
        data?.let { model ->
            r = route.replace("{nav_model}", globalGson.toJson(model))
        }

        // To make sure that same navigation is not triggered again
        if (r !in by.currentDestination?.route.orEmpty()) {
            // Order matters: popping wins over the other flags, then a compliance request, then
            // the animation choices. The compliance check reads the argument, not the property of
            // the same name.
            if (popBackStack) {
                by.popBackStack()
            } else if (complianceRequest != null) {
                by.navigateToSSMCompliance(
                    complianceRequest = complianceRequest,
                    redirectTo = r
                )
            } else {
                // Animation is used only when multiStackDeviation is false. Otherwise this falls
                // through to fullscreen or plain navigation.
                if (animate && multiStackDeviation.not()) {
                    by.navigateAnimated(
                        route = r,
                        animationIn = animationIn,
                        animationOut = animationOut,
                        animationPopIn = animationPopIn,
                        animationPopOut = animationPopOut,
                    )
                } else if (fullscreen) {
                    by.navigateFulscreen(
                        route = r,
                    )
                } else {
                    by.navigate(r)
                }
            }
        }
    }
}
