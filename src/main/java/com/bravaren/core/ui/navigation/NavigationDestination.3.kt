package com.bravaren.core.ui.navigation

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.booking.MembershipUpgradeResponse
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.order.BridgePayCashier
import java.io.Serializable

/**
 * Each destination is one route pattern plus flags. In a route, "{nav_model}" is a slot for an
 * argument value; a route without it takes no argument in its path. Every flag defaults to off, so
 * a destination sets only the flags that apply to it.
 */
sealed class NavigationDestination(
    val route: String,
    val isDialog: Boolean = false,
    val isBottomSheet: Boolean = false,
    val requiresAuth: Boolean = false,
    val redirectRoute: String? = null,
    val popUpToRedirect: Boolean = false,
    val popUpToRoute: String? = null,
    val isSingleTop: Boolean = false,
    val extras: Any? = null,
) {
    object LoyaltyFlights {
        object Enter : NavigationDestination("$LOYALTY_FLIGHTS_PATH/{nav_model}")
        /**
         * The extra "auth" segment keeps this route separate from Enter's. The redirect is Enter's
         * raw pattern, with "{nav_model}" still unfilled.
         */
        object Auth :
            NavigationDestination(
                "$LOYALTY_FLIGHTS_PATH/auth/{nav_model}",
                requiresAuth = true,
                redirectRoute = Enter.route,
                popUpToRedirect = true,
            )

        class Param(
            val offerId: String,
            val occupancy: List<Occupancy>,
            val checkIn: String?,
            val checkOut: String?,
            val data: MembershipUpgradeResponse,
        )
        class Result(
            val bookingToken: String?,
            val flightSearchUrl: String?,
        )

        /**
         * A const is inlined at compile time, so the routes above can use it even though it is
         * declared after them.
         */
        private const val LOYALTY_FLIGHTS_PATH = "loyalty/flights"
    }

    object CvvConfirm {
        object Enter : NavigationDestination("cvvDialog")
    }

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

    object BookingSpecialRequest {
        object Enter : NavigationDestination("specialRequest/{nav_model}")

        class Result(val result: String?)
    }
    object BookingPersonalMessage {
        object Enter : NavigationDestination("personalMessage/{nav_model}")

        class Result(val result: String?)
    }

    object BuyNowBookLater {
        object EnterBnBl : NavigationDestination("$ENTER_BNBL_PATH/{nav_model}")
        object EnterGiveAsGift : NavigationDestination("$ENTER_BNBL_PATH/giveAsGift/{nav_model}")
        object SelectPackage : NavigationDestination("$ENTER_BNBL_PATH/selectPackage/{nav_model}")

        /**
         * Both subclasses pass every field through unchanged; only the subclass type tells the
         * gift flow apart from the plain one. Java serialization of a Param throws
         * NotSerializableException if a non-null field's runtime type is not Serializable.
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

    object FinePrint {
        /**
         * All FinePrint routes must start with this prefix.
         */
        private const val FINE_PRINT_PATH = "finePrint"

        class Param(
            val offerId: String,
        ) : Serializable
        object Enter : NavigationDestination("$FINE_PRINT_PATH/{nav_model}")

    }

    object JoinLuxPlusModal : NavigationDestination("joinLuxPlusModal/{nav_model}")

    object InStay {
        class Param(
            val orderId: String,
            val offerId: String,
            val offerType: String?,
            val trigger: String?
        )

        /**
         * The three InStay routes differ by their second segment, so each can be registered on its
         * own.
         */
        object Enter: NavigationDestination("inStay/{nav_model}")
        object EnterModal : NavigationDestination("inStay/modal/{nav_model}")
        object RenameRoomModal : NavigationDestination("inStay/renameRoom/{nav_model}")
    }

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
     * GiftCards is a route by itself rather than holding a nested Enter, so callers navigate to
     * GiftCards directly.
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
}
