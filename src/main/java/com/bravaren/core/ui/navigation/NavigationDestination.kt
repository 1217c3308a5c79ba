/*
 * Defines every screen the app can navigate to as one sealed hierarchy, where each destination
 * carries a route pattern plus flags for authentication, back-stack handling and redirects. Most
 * routes end in a {nav_model} placeholder. Callers put the serialized model into the destination's
 * bundle under nav_model and read fullRoute to get the concrete path. Nested Param, NavModel and
 * Result types describe the data a screen receives and hands back. The authentication redirect,
 * saved card and tour selection destinations instead build a query string in their constructors,
 * and each exposes a matching startRoute pattern for registration.
 */
package com.bravaren.core.ui.navigation

import android.net.Uri
import android.os.Bundle
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.Alert
import com.bravaren.core.domain.model.Inclusions
import com.bravaren.core.domain.model.InsuranceContent
import com.bravaren.core.domain.model.InsuranceProduct
import com.bravaren.core.domain.model.MainScreenNotification
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.booking.MembershipUpgradeResponse
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.offer.AmenityGroup
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.Perspective
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RatingSummary
import com.bravaren.core.domain.model.offer.ReviewSource
import com.bravaren.core.domain.model.offer.VelocityConfig
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.order.AnalyticsParameters
import com.bravaren.core.domain.model.order.BridgePayCashier
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.model.watchlist.WatchlistItem
import com.bravaren.core.domain.utils.formatCosmosDateTime
import com.bravaren.core.ui.utils.extractCheckInDate
import com.bravaren.core.ui.utils.extractCheckOutDate
import com.bravaren.core.ui.utils.extractOccupancies
import java.io.Serializable
import java.util.Date

/**
 * Base of all destinations. The class itself reads only route and bundle (in fullRoute) and a few
 * fields in toString; the remaining flags are plain values for the navigation code to act on. Each
 * instance creates its own Bundle, but an object destination is a process-wide singleton, so
 * anything put in an object's bundle is still there on later navigations to that object.
 * Similar-looking flags such as authRequired and requiresAuth, or popUpTo and popUpToRedirect, are
 * separate fields with separate defaults.
 */
sealed class NavigationDestination(
    val route: String,
    val authRequired: Boolean = false,
    val popBackStack: Boolean = false,
    val popUpTo: Boolean = false,
    val popUpToDestination: String? = null,
    val inclusive: Boolean = false,
    val notification: MainScreenNotification? = null,
    val clearBackStack: Boolean = false,
    val bundle: Bundle = Bundle(),
    val requiresAuth: Boolean = false,
    val redirectToAuth: String? = null,
    val redirectRoute: String? = null,
    val clearTopOnFirstTimeLogin: Boolean = false,
    val popUpToRedirect: Boolean = false,
    val isBottomNavDestination: Boolean = false,
    val multiStackDeviation: Boolean = false,
    val restoreState: Boolean = false,
    val isPushRoute: Boolean = true,
    val parentRoute: String? = null,
    val showSplash: Boolean = false,
) {

    /**
     * Prints only route, authRequired, popBackStack, inclusive and notification. popBackStack
     * appears under the label popInsteadOfNavigate, so log searches must use that label. The
     * bundle and the other flags are left out.
     */
    override fun toString(): String {
        return "NavigationDestination(route='$route', authRequired=$authRequired, popInsteadOfNavigate=$popBackStack, inclusive=$inclusive, notification=$notification)"
    }

    /**
     * Destinations of the sign-in flow. The companion builds startRoute,
     * getstarted?redirectDestination={redirectDestination}, the pattern whose query carries the
     * route to continue to after authentication.
     */
    sealed class Authentication(
        route: String,
        clearBackStack: Boolean = false
    ) : NavigationDestination(route, clearBackStack = clearBackStack) {
        companion object {
            const val redirectDestinationParam = "redirectDestination"
            private const val route = "getstarted"
            const val startRoute = "$route?$redirectDestinationParam={$redirectDestinationParam}"
        }

        /**
         * Uses the registration pattern itself as its route, literal {redirectDestination}
         * placeholder included, and sets clearBackStack.
         */
        object AuthOnboarding : Authentication(startRoute, true)
        /**
         * Builds a concrete route on the same getstarted base, with the target's route URL-encoded
         * so its slashes and braces stay inside one query value. Example: a target at main/account
         * gives getstarted?redirectDestination=main%2Faccount.
         */
        class AuthWithRedirect(destination: NavigationDestination, clearBackStack: Boolean = false) : Authentication(
            route = "$route?$redirectDestinationParam=${Uri.encode(destination.route)}",
            clearBackStack = clearBackStack
        )

        object Landing : Authentication("bottomsheet/email")
        object SignUp : Authentication("bottomsheet/email/signup")
        object SignIn : Authentication("bottomsheet/email/signin")
        /**
         * The OTP sheet's model is an email plus a masked phone string, Serializable so it can be
         * stored in a Bundle.
         */
        object OTP : Authentication("bottomsheet/email/signin/otp/{nav_model}") {
            data class NavModel(
                val email: String,
                val maskedPhone: String
            ) : Serializable
        }

        object PasswordReset : Authentication("bottomsheet/email/reset")
        object SetNewPassword : Authentication("bottomsheet/newPassword")
        object PasswordResetConfirmation : Authentication("bottomsheet/email/confirmReset")
    }

    /**
     * Renders an API-driven layout at main/apiRender/{nav_model}. Because the route starts with
     * main, isFromMainScreen returns true for it.
     */
    object ApiLayout : NavigationDestination("main/apiRender/{nav_model}")
    /**
     * NavModel pairs a trigger string with optional analytics contexts, which default to null.
     */
    object AccountAuth : NavigationDestination("accountAuth/{nav_model}") {
        data class NavModel(
            val authTrigger: String,
            val snowplowContexts: List<SnowplowContext>? = null
        ) : Serializable
    }

    object AmenitiesModal : NavigationDestination("amenities/{nav_model}") {
        data class NavModel(
            val amenitiesGroup: List<AmenityGroup>,
            val offerId: String?
        ) : Serializable
    }

    /**
     * Fields shared by the regular and buy-now-book-later booking params. They are open so the
     * data classes below can override them and get data-class equality and copy over the same
     * names. Each subclass passes its own values up, so reading through a BasicBookParam reference
     * returns the subclass values.
     */
    open class BasicBookParam(
        open val bookingToken: String,
        open val bookingTrigger: String,
        open val offerId: String,
        open val isUpgradedOrder: Boolean,
        open val snowplowContexts: List<SnowplowContext>?,
        open val orderType: CreateOrderRequest.OrderType
    ) : Serializable

    // Route with the nav_model placeholder replaced by the encoded bundle value, if present
    val fullRoute: String
        get() = if (bundle.containsKey("nav_model")) {
            // Only the literal text {nav_model} is replaced, which is the same text navModelParam
            // spells out; if either changes, the routes and this lookup stop matching. Example:
            // route inStay/{nav_model} with bundle value {"a":1} becomes inStay/%7B%22a%22%3A1%7D,
            // because Uri.encode escapes the braces, quotes and colon.
            route.replace("{nav_model}", Uri.encode(bundle.getString("nav_model")))
        } else {
            // Without a nav_model entry in the bundle, the pattern is returned unchanged,
            // placeholder included.
            route
        }

  /**
   * Buy-now-book-later booking flow, with every route under bookingBNBL. Enter and EnterAuth share
   * bookingBNBL/{nav_model}, and Auth sits at bookingBNBL/auth/{nav_model}. Both EnterAuth and
   * Auth set requiresAuth and clearTopOnFirstTimeLogin. Their redirectToAuth values point
   * EnterAuth at Auth's route and Auth back at Enter's route.
   */
  object BookNowBNBL {
    private const val route = "bookingBNBL"

    /**
     * isUpgradedOrder is fixed to false for this flow; numberOfPackages is the only field beyond
     * BasicBookParam.
     */
    data class Param(
        override val bookingToken: String,
        override val bookingTrigger: String,
        val numberOfPackages: Int,
        override val offerId: String,
        override val snowplowContexts: List<SnowplowContext>? = null,
        override val orderType: CreateOrderRequest.OrderType,
    ) : BasicBookParam(
            bookingToken = bookingToken,
            bookingTrigger = bookingTrigger,
            offerId = offerId,
            isUpgradedOrder = false,
            snowplowContexts = snowplowContexts,
            orderType = orderType,
        )

    object Enter : NavigationDestination(route = "$route/{nav_model}")

    object Auth :
        NavigationDestination(
            route = "$route/auth/{nav_model}",
            requiresAuth = true,
            redirectToAuth = Enter.route,
            clearTopOnFirstTimeLogin = true,
        )

    // This entry point will check if user is authenticated and redirect to auth or booking screen
    object EnterAuth :
        NavigationDestination(
            route = "$route/{nav_model}",
            requiresAuth = true,
            redirectToAuth = Auth.route,
            clearTopOnFirstTimeLogin = true,
        )

    /**
     * Resolves to bookingBNBL/promoCode/{nav_model}, because route here is the enclosing object's
     * private constant. Param pairs the booking param with a price, and Result returns the applied
     * code or null.
     */
    object PromoCode {
      object Enter : NavigationDestination(route = "$route/promoCode/{nav_model}")

      class Param(
          val bookNowParam: BookNowBNBL.Param,
          val price: Double,
      )

      class Result(val appliedPromocode: String?)
    }
  }

  /**
   * Regular booking flow on the booking prefix, mirroring BookNowBNBL. Enter and EnterAuth share
   * booking/{nav_model}, Auth lives at booking/auth/{nav_model}, and here the caller supplies
   * isUpgradedOrder.
   */
  object BookNowRegular {
    private const val route = "booking"

    data class Param(
        override val bookingToken: String,
        override val bookingTrigger: String,
        override val offerId: String,
        override val isUpgradedOrder: Boolean,
        override val snowplowContexts: List<SnowplowContext>? = null,
        override val orderType: CreateOrderRequest.OrderType,
    ) : BasicBookParam(
            bookingToken = bookingToken,
            bookingTrigger = bookingTrigger,
            offerId = offerId,
            isUpgradedOrder = isUpgradedOrder,
            snowplowContexts = snowplowContexts,
            orderType = orderType,
        )

    object Enter : NavigationDestination(route = "$route/{nav_model}")

    /**
     * Uses the same route as Enter, but its redirectToAuth names the offer upgrade modal route,
     * offer/availability/room/upgrade/{nav_model}, instead of an auth screen.
     */
    object EnterPopUpgrade :
        NavigationDestination(
            route = "$route/{nav_model}",
            requiresAuth = true,
            redirectToAuth = OfferAvailability.OfferUpgradeModal.route,
            clearTopOnFirstTimeLogin = true,
        )

    object Auth :
        NavigationDestination(
            route = "$route/auth/{nav_model}",
            requiresAuth = true,
            redirectToAuth = Enter.route,
            clearTopOnFirstTimeLogin = true,
        )

    // This entry point will check if user is authenticated and redirect to auth or booking screen
    object EnterAuth :
        NavigationDestination(
            route = "$route/{nav_model}",
            requiresAuth = true,
            redirectToAuth = Auth.route,
            clearTopOnFirstTimeLogin = true,
        )

    /**
     * Resolves to booking/promoCode/{nav_model}. This Result's field is appliedPromoCode with a
     * capital C, while the BNBL result uses appliedPromocode, so code reading both must use each
     * name as written.
     */
    object PromoCode {
      object Enter : NavigationDestination(route = "$route/promoCode/{nav_model}")

      class Param(
          val bookNowParam: BookNowRegular.Param,
          val price: Double,
      )

      class Result(val appliedPromoCode: String?)
    }
  }

  /**
   * Payment verification step, which takes analytics parameters and a purchase method. Result
   * reports one of three outcomes with an optional token; a when over ResultType is exhaustive
   * once VERIFIED, BLOCKED and CANCELLED are handled.
   */
  object BookingPaymentVerification {
    object Enter : NavigationDestination(route = "bookingVerification/{nav_model}")

    class Param(
        val analyticsParameters: AnalyticsParameters?,
        val purchaseMethod: String,
    )

    class Result(val resultType: ResultType, val token: String?)

    enum class ResultType {
      VERIFIED,
      BLOCKED,
      CANCELLED,
    }
  }

    /**
     * Loyalty flights flow under loyalty/flights. LOYALTY_FLIGHTS_PATH is declared last, but as a
     * const it is inlined at compile time, so Enter and Auth get its value regardless of order.
     * Auth uses redirectRoute plus popUpToRedirect, pointing at Enter's route, rather than
     * redirectToAuth.
     */
    object LoyaltyFlights {
        object Enter : NavigationDestination("$LOYALTY_FLIGHTS_PATH/{nav_model}")
        object Auth :
            NavigationDestination(
                "$LOYALTY_FLIGHTS_PATH/auth/{nav_model}",
                requiresAuth = true,
                redirectRoute = Enter.route,
                popUpToRedirect = true,
            )

        /**
         * Check-in and check-out are nullable strings here, unlike the Date fields in the
         * availability params.
         */
        class Param(
            val offerId: String,
            val occupancy: List<Occupancy>,
            val checkIn: String?,
            val checkOut: String?,
            val data: MembershipUpgradeResponse,
        )
        /**
         * Both fields are nullable, so a result may carry a booking token, a flight search URL,
         * both or neither.
         */
        class Result(
            val bookingToken: String?,
            val flightSearchUrl: String?,
        )

        private const val LOYALTY_FLIGHTS_PATH = "loyalty/flights"
    }

    object CvvConfirm {
        object Enter : NavigationDestination("cvvDialog")
    }

    /**
     * Bridge pay cashier step. Param names the order and cashier, and Result wraps exactly one of
     * SUCCESS, CANCELLED or FAILED.
     */
    object BridgePay {
        class Param(
            val orderId: String,
            val bridgePayCashier: BridgePayCashier,
        )

        class Result(
            val result: BridgePayResult,
        )

        enum class BridgePayResult {
            SUCCESS,
            CANCELLED,
            FAILED,
        }

        object Enter : NavigationDestination("bridgepay/{nav_model}")
    }

    object BookingSummary {
        object Enter : NavigationDestination("bookingSummary/{nav_model}")
    }

    /**
     * The result holds the entered request text, or null.
     */
    object BookingSpecialRequest {
        object Enter : NavigationDestination("specialRequest/{nav_model}")

        class Result(val result: String?)
    }
    /**
     * Same shape as the special request result: entered text or null.
     */
    object BookingPersonalMessage {
        object Enter : NavigationDestination("personalMessage/{nav_model}")

        class Result(val result: String?)
    }

    /**
     * Package screens under booking/bnbl: a plain entry, a give-as-gift entry and package
     * selection, each taking a model.
     */
    object BuyNowBookLater {
        object EnterBnBl : NavigationDestination("$ENTER_BNBL_PATH/{nav_model}")
        object EnterGiveAsGift : NavigationDestination("$ENTER_BNBL_PATH/giveAsGift/{nav_model}")
        object SelectPackage : NavigationDestination("$ENTER_BNBL_PATH/selectPackage/{nav_model}")

        /**
         * BnBl and GiveAsGift take identical fields and pass them through unchanged, so the
         * concrete class is the only thing that tells the two flows apart. Because Param is
         * sealed, a when over it needs just these two branches.
         */
        sealed class Param(
            val offerId: String,
            val roomCount: Int,
            val roomTypeId: String,
            val duration: Int?,
            val packageId: String?,
            val propertySubCategory: PropertySubCategory?,
            val membershipContext: MembershipContext?,
            val analyticsTrigger: String,
        ) : Serializable {
            class BnBl(
                offerId: String,
                roomCount: Int,
                roomTypeId: String,
                duration: Int?,
                packageId: String?,
                propertySubCategory: PropertySubCategory?,
                membershipContext: MembershipContext?,
                analyticsTrigger: String,
            ) : Param(
                offerId,
                roomCount,
                roomTypeId,
                duration,
                packageId,
                propertySubCategory,
                membershipContext,
                analyticsTrigger,
            )

            class GiveAsGift(
                offerId: String,
                roomCount: Int,
                roomTypeId: String,
                duration: Int?,
                packageId: String?,
                propertySubCategory: PropertySubCategory?,
                membershipContext: MembershipContext?,
                analyticsTrigger: String,
            ) : Param(
                offerId,
                roomCount,
                roomTypeId,
                duration,
                packageId,
                propertySubCategory,
                membershipContext,
                analyticsTrigger,
            )
        }

        private const val ENTER_BNBL_PATH = "booking/bnbl"
    }

    /**
     * Fine print screen at finePrint/{nav_model}; its Param holds only an offer ID.
     */
    object FinePrint {
        private const val FINE_PRINT_PATH = "finePrint"

        class Param(
            val offerId: String,
        ) : Serializable
        object Enter : NavigationDestination("$FINE_PRINT_PATH/{nav_model}")

    }

    object JoinLuxPlusModal : NavigationDestination("joinLuxPlusModal/{nav_model}")

    /**
     * In-stay screens (full, modal and rename-room), all under inStay. They share one Param
     * holding order and offer IDs, with offerType and trigger allowed to be null.
     */
    object InStay {
        class Param(
            val orderId: String,
            val offerId: String,
            val offerType: String?,
            val trigger: String?
        )

        object Enter: NavigationDestination("inStay/{nav_model}")
        object EnterModal : NavigationDestination("inStay/modal/{nav_model}")
        object RenameRoomModal : NavigationDestination("inStay/renameRoom/{nav_model}")
    }

    /**
     * Takes an alert token, a maximum alert count and a place ID. The result reports two
     * independent flags: whether an alert was added and whether the source place was added.
     */
    object DestinationAlertSetup {
        class Result(
            val alertAdded: Boolean,
            val sourcePlaceIdAdded: Boolean,
        ) : Serializable

        class Param(
            val alertToken: String,
            val maxAlerts: Int,
            val placeId: String,
        ) : Serializable

        object Enter: NavigationDestination("destinationAlertSetup/{nav_model}")
    }

    /**
     * This destination routes to giftCards/{nav_model}; MainScreen.Account.GiftCards is a separate
     * destination at main/account/giftCards/{nav_model}.
     */
    object GiftCards : NavigationDestination("giftCards/{nav_model}") {
        data class Param(
            val viewTrigger: String,
        ) : Serializable
    }

    object FullscreenGalleryActivity :
        NavigationDestination("fullscreengallery")

    object DeeplinkResolver : NavigationDestination("deeplink_resolver")

    object GoBack : NavigationDestination("go_back")

    /**
     * Sealed base that prefixes a tab route with baseRoute; for example, tabRoute explore gives
     * main/explore. The objects nested below extend NavigationDestination directly and write the
     * main prefix themselves, so an is MainScreen check is false for them.
     */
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
         * Base is the only destination in this group that sets isBottomNavDestination.
         */
        object Base : NavigationDestination("main", isBottomNavDestination = true)

        object Explore : NavigationDestination("main/explore")

        /**
         * MyEscapes and MyEscapesDeepLinked share main/trips, so only object identity, not the
         * route string, tells them apart.
         */
        object MyEscapes : NavigationDestination("main/trips")
        object MyEscapesDeepLinked : NavigationDestination("main/trips")

        object TripPlanner : NavigationDestination("main/tripPlanner")


        /**
         * root holds account, a constant separate from the main/account route. Only MyProfile sets
         * authRequired to true; DeveloperSettings passes false, which is the default anyway.
         * TravelPreferenceExploreLERE and RegionPickerOnExplore sit outside main/account, and
         * region does not start with main, so isFromMainScreen returns false for it.
         */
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
            object RegionPickerOnExplore : NavigationDestination("region")
        }

        /**
         * TopListing, UltraLuxListing and HolidayListing share main/result/{nav_model}, so only
         * the object distinguishes them. FormDateSelection and FormOccupancySelection take no
         * model and have no main prefix.
         */
        object Search {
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
             * The updated flag lets a caller tell a changed occupancy selection from one left as
             * it was.
             */
            data class SelectOccupancyNavResult(
                val updated: Boolean,
                val occupancies: List<Occupancy>
            ) : Serializable

            /**
             * Both dates are nullable, so alongside updated a result may carry a full range, a
             * single bound or no dates.
             */
            data class SelectDatesNavResult(val updated: Boolean, val startDate: Date?, val endDate: Date?) :
                Serializable

            /**
             * Listing query with an optional search term and dates, required occupancies and page
             * type. perspective, filters and offerTrigger default to null, so callers can omit
             * them.
             */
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
             * A plain prefix test. main/explore gives true, splash and region give false, and a
             * null route gives false through the elvis operator. Any route whose text starts with
             * main matches, including destinations outside MainScreen such as offer details and
             * the tour selection routes.
             */
            fun isFromMainScreen(route: String?) = route?.startsWith(baseRoute) ?: false
        }
    }


    object RoomDetails : NavigationDestination(
        route = "roomDetails/{nav_model}"
    )

    object MapSearchScreen : NavigationDestination(
        route = "map/search/{nav_model}"
    )

    /**
     * Route starts with main. The NavModel holds a trigger and a count and, unlike most models
     * here, does not implement Serializable.
     */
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

    /**
     * Offer availability flow, with every route under offer/availability via the private route
     * constant. Enter and Exit share offer/availability/{nav_model}; Exit additionally sets
     * popBackStack and multiStackDeviation.
     */
    object OfferAvailability {

        private const val route = "offer/availability"

        object Enter : NavigationDestination(
            route = "$route/{nav_model}"
        )

        /**
         * Fields shared by the availability requests. type is a plain string that each subclass
         * fills by default with a Type enum name, so comparisons are against strings such as
         * Check, EditDates or AddMoreRooms.
         */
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
            enum class Type {
                Check,
                AddMoreRooms,
                EditDates,
            }
        }

        /**
         * Default type is Check. Check does not implement Editable, so it carries no check-in or
         * check-out.
         */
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

        /**
         * Requires both dates, and type defaults to EditDates. Editable's occupancy is satisfied
         * by the inherited property, so no override is needed.
         */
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
         * Dates are optional here, and the default type is AddMoreRooms, since Type has no value
         * named after this class.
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
         * Common view over EditDates and EditOccupancy, so a screen can read dates and occupancy
         * from either. The interface declares the dates nullable, and EditDates narrows them to
         * non-null.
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
         * Result returned by the departure airport modal and page, wrapping the chosen airport.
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

        object Exit : NavigationDestination(
            route = "$route/{nav_model}",
            popBackStack = true,
            multiStackDeviation = true
        )
    }

    /**
     * Offer details page at main/offerDetails/{nav_model}, so isFromMainScreen is true for it.
     * popUpTo and inclusive are constructor arguments, so each instance carries its own pop
     * behaviour. offerIdParam is the parameter name offerId.
     */
    class OfferDetailsApiLayout(
        popUpTo: Boolean = false,
        inclusive: Boolean = false,
    ) : NavigationDestination(
        route = "main/offerDetails/{$navModelParam}",
        popUpTo = popUpTo,
        inclusive = inclusive
    ) {
        companion object {
            const val offerIdParam = "offerId"
        }

        /**
         * Only offerId is required. Occupancy defaults to Occupancy.defaultRoomOccupancies, and
         * the dates are kept as strings.
         */
        data class OfferDetailsNavModel(
            val offerId: String,
            val occupancy: List<Occupancy> = Occupancy.defaultRoomOccupancies,
            val checkIn: String? = null,
            val checkOut: String? = null,
            val roomTypeId: String? = null,
            val isModal: Boolean = false,
            val bookingToken: String? = null,
            val alert: Alert? = null,
            val stagedBookingNavModel: BookNowRegular.Param? = null,
            val isUpdated: Boolean = false,
        ) : Serializable {

            /**
             * True only when both dates are present; a single date gives false.
             */
            val areDatesKnown: Boolean
                get() = checkIn != null && checkOut != null

            companion object {
                /**
                 * Builds a model from a link target, taking the second path segment as the offer
                 * ID. Example: /offer/abc123 has segments offer and abc123, so offerId is abc123;
                 * with fewer than two segments it becomes an empty string. Dates read from the URI
                 * are formatted with formatCosmosDateTime and stay null when absent. All other
                 * fields keep their defaults, so isModal is false and no token or alert is set.
                 */
                fun fromTarget(target: String): OfferDetailsNavModel {
                    val uri = Uri.parse(target)

                    val parts = uri.pathSegments
                    val offerId = parts.getOrNull(1)

                    val checkIn = uri.extractCheckInDate()
                    val checkOut: Date? = uri.extractCheckOutDate()
                    val occupancy = uri.extractOccupancies()

                    return OfferDetailsNavModel(
                        offerId = offerId.orEmpty(),
                        occupancy = occupancy.orDefault(),
                        checkIn = checkIn?.let { formatCosmosDateTime(it) },
                        checkOut = checkOut?.let { formatCosmosDateTime(it) },
                    )
                }
            }
        }
    }

    /**
     * Modal variant at offerDetailsModal/{nav_model}; it has no main prefix, so isFromMainScreen
     * returns false for it.
     */
    class OfferDetailsApiLayoutModal(
        popUpTo: Boolean = false,
        inclusive: Boolean = false,
    ) : NavigationDestination(
        route = "offerDetailsModal/{$navModelParam}",
        popUpTo = popUpTo,
        inclusive = inclusive,
    )

    object OfferDetailsFromAbandonedCartDeeplink : NavigationDestination(
        route = "offerDetails/booking-deeplink",
    )

    /**
     * Reviews screen. Param carries the property ID, hotel type, title and rating values, with
     * ratingSource optional.
     */
    object OfferReviews {
        object Enter : NavigationDestination(
            route = "offerReviews/{$navModelParam}"
        )

        class Param(
            val propertyId: String,
            val hotelType: HotelType,
            val title: String,
            val rating: Float,
            val ratingLabel: String,
            val ratingCount: Int,
            val ratingSource: ReviewSource?,
        ) : Serializable
    }

    object Partnership {
        object Enter : NavigationDestination(
            route = "partnership/{$navModelParam}"
        )
    }

    /**
     * Only the partner code is required; the primary guest and last linked earn default to null.
     * PartnershipResult returns an earn or null.
     */
    class PartnershipParam(
        val partnerCode: Offer.OfferPartnership.OfferPartnerCode,
        val primaryGuest: PrimaryGuest? = null,
        val lastLinkedPartnership: PartnershipEarn? = null,
    )

    class PartnershipResult(val data: PartnershipEarn?)

    object PaymentSuccess : NavigationDestination(
        route = "paymentSuccess/{$navModelParam}"
    )

    object PhoneNumberAdd : NavigationDestination(
        route = "phoneNumberAdd/{$navModelParam}"
    )

    /**
     * Routes to the literal phonePrefixSelector with no placeholder, and its Param has no fields.
     */
    object PhonePrefixSelector {
        private const val route: String = "phonePrefixSelector"

        object Enter : NavigationDestination(
            route = route,
        )

        class Param : Serializable
    }

    /**
     * Used by routes written as {$navModelParam}; other routes spell out {nav_model} directly, and
     * fullRoute searches for that literal, so the two must stay the same text.
     */
    companion object {
        private const val navModelParam = "nav_model"
    }

    /**
     * Shares the splash route with SplashAsTop, so only object identity tells them apart.
     */
    object Splash : NavigationDestination("splash")
    //same navigation destination splash that would restore state
    object SplashAsTop : NavigationDestination("splash", restoreState = true)

    /**
     * Generic date picker. DatesParam requires only a title, with every other field defaulting to
     * null, and DatesResult returns two nullable dates.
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
    /**
     * Refund protection screen. NavModel carries insurance content, optional products and
     * selection, TravellerDetails' travellers model, a trigger and a flag recording whether the
     * analytics event was already sent. NavResult returns a product and travellers, each nullable.
     */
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
    /**
     * Route is main/offerListing/recentlyViewed with no placeholder; it starts with main.
     */
    object RecentlyViewedListing {
        private const val tabRoute: String = "main/offerListing/recentlyViewed"
        object Enter : NavigationDestination(tabRoute)
    }

    object Resubscribe : NavigationDestination("resubscribe/{nav_model}")

    /**
     * Rooms pager. Like offer details, it takes popUpTo and inclusive per instance, and its
     * NavModel is Serializable.
     */
    class RoomsPager constructor(
        popUpTo: Boolean = false,
        inclusive: Boolean = false
    ) : NavigationDestination(
        "roomsPager/{nav_model}",
        popUpTo = popUpTo,
        inclusive = inclusive
    ) {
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


    /**
     * The card source is inserted into the query as given, without the Uri.encode used elsewhere;
     * src_1 gives saved_card_details?stripe_card_source=src_1. startRoute is the matching pattern
     * with a placeholder.
     */
    class SavedCardDetails(stripeCardSource: String)  : NavigationDestination(
        "$route?${cardParam}=$stripeCardSource"
    ) {
        companion object {
            const val cardParam = "stripe_card_source"
            const val route = "saved_card_details"
            const val startRoute = "${route}?${cardParam}={${cardParam}}"
        }
    }

    object SearchResultSortFilter : NavigationDestination("searchResult/sortFilter/{nav_model}")


    /**
     * StoriesPlayerNavModel pairs the list of stories with startingPageIndex, an index into that
     * list.
     */
    object StoriesPlayer :
        NavigationDestination(route = "storiesPlayer/{nav_model}") {

        data class StoriesPlayerNavModel(
            val startingPageIndex: Int,
            val stories: List<StoryNavModel>,
        ) : Serializable

        data class StoryNavModel(
            val id: String,
            val title: String,
            val description: String?,
            val caption: String,
            val pricing: String,
            val discount: String?,
            val videoUrl: String,
            val imageUrl: String,
            val offerId: String,
            val offerType: HotelType,
            val offerName: String,
            val shareLink: String,
            val tags: List<Tag>?,
            val inclusionsTitle: String?,
            val inclusions: Inclusions?,
            val ratingSummary: RatingSummary?,
        ) : Serializable
    }

    /**
     * Builds main/tourSelectTravellerCount with query parameters, URL-encoding only the title and
     * inserting the IDs as given. Example: title Day Trip with IDs o1, p1 and k1 gives
     * main/tourSelectTravellerCount?title=Day%20Trip&offerId=o1&optionId=p1&packageId=k1.
     * startRoute lists the same names in the same order as placeholders.
     */
    class TourSelectTravellerCount(
        title: String,
        offerId: String,
        optionId: String,
        packageId: String,
    ) : NavigationDestination(
        route = "main/$route?" +
                "$titleParam=${Uri.encode(title)}&" +
                "$offerIdParam=$offerId&" +
                "$optionIdParam=$optionId&" +
                "$packageIdParam=$packageId"
    ) {
        companion object {
            private const val route = "tourSelectTravellerCount"

            const val titleParam = "title"
            const val offerIdParam = "offerId"
            const val optionIdParam = "optionId"
            const val packageIdParam = "packageId"

            const val startRoute = "main/$route?" +
                    "$titleParam={$titleParam}&" +
                    "$offerIdParam={$offerIdParam}&" +
                    "$optionIdParam={$optionIdParam}&" +
                    "$packageIdParam={$packageIdParam}"
        }
    }

    /**
     * Same scheme plus travellerCount written as a decimal integer, so 2 appends
     * &travellerCount=2. Parameter names appear in both the constructor route and startRoute, so a
     * rename must update both.
     */
    class TourSelectDate(
        title: String,
        offerId: String,
        optionId: String,
        packageId: String,
        travellerCount: Int,
    ) : NavigationDestination(
        route = "main/$route?" +
                "$titleParam=${Uri.encode(title)}&" +
                "$offerIdParam=$offerId&" +
                "$optionIdParam=$optionId&" +
                "$packageIdParam=$packageId&" +
                "$travellerCountParam=$travellerCount"
    ) {
        companion object {
            private const val route = "tourSelectDate"

            const val titleParam = "title"
            const val offerIdParam = "offerId"
            const val optionIdParam = "optionId"
            const val packageIdParam = "packageId"
            const val travellerCountParam = "travellerCount"

            const val startRoute = "main/$route?" +
                    "$titleParam={$titleParam}&" +
                    "$offerIdParam={$offerIdParam}&" +
                    "$optionIdParam={$optionIdParam}&" +
                    "$packageIdParam={$packageIdParam}&" +
                    "$travellerCountParam={$travellerCountParam}"
        }
    }

    /**
     * Travel preference screens: Onboarding and Edit take a model, while OnboardingFullFlow does
     * not.
     */
    object TravelPreference {

        object Onboarding :
            NavigationDestination(route = "travel/preference/{nav_model}")

        object OnboardingFullFlow : NavigationDestination(route = "travel/preference/onboarding")

        object Edit :
            NavigationDestination(route = "travel/edit/{nav_model}")
    }

    object WelcomeSlides : NavigationDestination(route = "welcome_slides")

    /**
     * Login and point selection both take a model. NavParam's fields default to null.
     * PointSelectionNavParam carries available points, the minimum to burn, a burn rate and the
     * balance to pay, and the result returns pointsToBurn.
     */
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

    /**
     * Listing, map and error take a model, while Push at watchlist/enter does not. In MapNavModel
     * the title and location may be null, but items is required.
     */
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

    /**
     * Inside this object, List names the nested destination rather than kotlin.collections.List,
     * so any list-typed member added here must qualify the collection type. Routes start with
     * tripPlanner, distinct from MainScreen.TripPlanner at main/tripPlanner.
     */
    object TripPlanner {
        private const val route = "tripPlanner"

        object List : NavigationDestination("${TripPlanner.route}/list/{nav_model}")

        object Add : NavigationDestination("${TripPlanner.route}/add/{nav_model}")

        /**
         * Sets parentRoute to tripPlanner and turns on showSplash; isPushRoute true is also the
         * default.
         */
        object Auth : NavigationDestination(
            "${TripPlanner.route}/auth/{nav_model}",
            isPushRoute = true,
            parentRoute = TripPlanner.route,
            showSplash = true
        )

        data class Trip(val id: String, val name: String)
    }

    /**
     * Web content screens, each passing isPushRoute and showSplash. EnterNavModel requires a URL
     * and makes the title optional.
     */
    object WebLink {
        const val baseRoute = "webLink"

        object Enter : NavigationDestination("$baseRoute/{nav_model}", isPushRoute = true, showSplash = true)

        object EnterFromDeeplink : NavigationDestination("deeplink/$baseRoute", isPushRoute = true, showSplash = true)

        object EnterModal : NavigationDestination("$baseRoute/modal/{nav_model}", isPushRoute = true, showSplash = true)

        object EnterModalFullscreen : NavigationDestination("fullScreen/$baseRoute/modal/{nav_model}", isPushRoute = true, showSplash = true)

        data class EnterNavModel(val url: String, val title: String? = null): Serializable

        /**
         * Prefix test on webLink. Enter and EnterModal match, but deeplink/webLink and
         * fullScreen/webLink/modal/... do not, because they start with other text; a null route
         * gives false.
         */
        fun isFromWebLinkScreen(route: String?) = route?.startsWith(baseRoute) ?: false
    }

    /**
     * Traveller details screen for insurance. Its TravellersNavModel is also carried by
     * RefundProtect's models.
     */
    object TravellerDetails : NavigationDestination(route = "insurance/travellerDetails/{nav_model}") {
        class TravellerNavModel(
            val firstName: String? = null,
            val lastName: String? = null,
        ) {
            /**
             * Joins both names with one space through a string template, so a null part is written
             * as the text null. Example: first name Ana with no last name gives Ana null.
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
