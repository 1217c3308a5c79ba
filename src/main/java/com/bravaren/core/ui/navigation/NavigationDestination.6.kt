package com.bravaren.core.ui.navigation

import android.net.Uri
import androidx.navigation.NavType
import com.bravaren.core.domain.model.Alert
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.ReviewSource
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.utils.formatCosmosDateTime
import com.bravaren.core.ui.utils.extractCheckInDate
import com.bravaren.core.ui.utils.extractCheckOutDate
import com.bravaren.core.ui.utils.extractOccupancies
import java.io.Serializable
import java.util.Date

// Navigation destinations and the parameter holders passed to them.
sealed class NavigationDestination(
    val route: String,
    val launchSingleTop: Boolean = false,
    val restoreState: Boolean = false,
    val popUpTo: Boolean = false,
    val popUpToRoute: String? = null,
    val inclusive: Boolean = false,
    val arguments: Map<String, NavType<*>>? = null,
    val isModal: Boolean = false,
    val deepLink: String? = null
) {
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
         * Implements Serializable so it can travel as the route's nav_model argument. Without
         * occupancies it uses the default room occupancies.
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
             * True only when both dates are set. A check-in without a check-out counts as unknown.
             */
            val areDatesKnown: Boolean
                get() = checkIn != null && checkOut != null

            companion object {
                /**
                 * Builds the model from a link. The offer id is the second path segment:
                 * "/offer/abc123" gives "abc123". A missing segment gives an empty id, not null.
                 * Dates are reformatted with formatCosmosDateTime, and missing dates stay null.
                 */
                fun fromTarget(target: String): OfferDetailsNavModel {
                    val uri = Uri.parse(target)

                    val parts = uri.pathSegments
                    val offerId = parts.getOrNull(1)

                    val checkIn = uri.extractCheckInDate()
                    val checkOut: Date? = uri.extractCheckOutDate()
                    // Missing occupancies fall back to the default through orDefault.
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
     * Same nav_model placeholder as OfferDetailsApiLayout, under a separate route for the modal
     * presentation.
     */
    class OfferDetailsApiLayoutModal(
        popUpTo: Boolean = false,
        inclusive: Boolean = false,
    ) : NavigationDestination(
        route = "offerDetailsModal/{$navModelParam}",
        popUpTo = popUpTo,
        inclusive = inclusive,
    )

    /**
     * A fixed route with no argument, unlike the other offer-details destinations.
     */
    object OfferDetailsFromAbandonedCartDeeplink : NavigationDestination(
        route = "offerDetails/booking-deeplink",
    )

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

    object PhonePrefixSelector {
        private const val route: String = "phonePrefixSelector"

        object Enter : NavigationDestination(
            route = route,
        )

        /**
         * Carries no fields. It exists so this destination has a Serializable param like the
         * others.
         */
        class Param : Serializable
    }

    companion object {
        /**
         * Shared by every route with an argument. The destination's serialized param object is
         * passed under this "nav_model" placeholder.
         */
        private const val navModelParam = "nav_model"
    }
}
