/*
 * Holds what a room block needs when the room can't be booked, and sends the user into the offer
 * availability flow. Each action builds a route model from the search parameters and room ids,
 * turns it into JSON with the navigation controller's Moshi adapter, and stores it URI-encoded
 * under "nav_model" in the Enter destination's bundle before navigating. Whether both check-in and
 * check-out are set decides which model is built. All models it builds have roomLevel set to true.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import android.net.Uri
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination

data class UnavailableBlockUiModel(
    val context: AvailabilityContext?,
    val level: SoldOutLevel,
    val roomId: String,
    val offerId: String,
    val contentType: HotelType,
    val propertySubCategory: PropertySubCategory?,
    val membershipContext: MembershipContext?,
    val searchParameters: OfferDetailsSpec.SearchParameters,
    val isSupportLinkEnabled: Boolean,
) {
    /**
     * With both dates set, it opens occupancy editing and carries the dates over. If either date
     * is null, it opens a fresh availability check that takes only the occupancy.
     */
    fun editMaxGuestCase(luxNavController: LuxNavController) {
        if (searchParameters.checkIn != null && searchParameters.checkOut != null) {
            val editOccupancy = NavigationDestination.OfferAvailability.EditOccupancy(
                offerId = offerId,
                roomTypeId = roomId,
                roomLevel = true,
                occupancy = searchParameters.occupancy,
                propertySubCategory = propertySubCategory,
                membershipContext = membershipContext,
                checkIn = searchParameters.checkIn,
                checkOut = searchParameters.checkOut,
                isSupportLinkEnabled = isSupportLinkEnabled
            )
            // The availability flow reads its model from the "nav_model" bundle entry as encoded JSON
            val destination: NavigationDestination = NavigationDestination.OfferAvailability.Enter
            // Enter is written in every branch, so after this put the entry holds only this call's
            // model. The value is percent-encoded, so it must be decoded before it is parsed as
            // JSON.
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferAvailability.EditOccupancy::class.java)
                        .toJson(editOccupancy)
                )
            )
            // The bundle must be filled before this call, because the destination is read as it
            // stands at navigate time.
            luxNavController.navigate(destination)
        } else {
            // Check gets no check-in or check-out, so one missing date makes the flow start
            // without any dates.
            val check = NavigationDestination.OfferAvailability.Check(
                offerId = offerId,
                roomTypeId = roomId,
                roomLevel = true,
                occupancy = searchParameters.occupancy,
                propertySubCategory = propertySubCategory,
                membershipContext = membershipContext,
                isSupportLinkEnabled = isSupportLinkEnabled
            )
            val destination: NavigationDestination = NavigationDestination.OfferAvailability.Enter
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferAvailability.Check::class.java)
                        .toJson(check)
                )
            )
            luxNavController.navigate(destination)
        }
    }

    /**
     * Only acts when both dates are set. Without them it sends no analytics and does not navigate,
     * so the tap does nothing.
     */
    fun editSoldOutCase(luxNavController: LuxNavController, analyticsManager: AnalyticsManager, currentOffer: CurrentOffer, offerTrigger: OfferTrigger?) {
        if (searchParameters.checkIn != null && searchParameters.checkOut != null) {
            // Sent before navigation and only on this dated path, with the offer's analytics for
            // the given trigger, which may be null.
            analyticsManager.send(
                AnalyticEvent.CA_CHANGE_DATES_FOR_SOLD_OUT_ROOM,
                currentOffer.analytics(offerTrigger)
            )
            // Starts date editing prefilled with the current dates and occupancy for this room.
            val editDates = NavigationDestination.OfferAvailability.EditDates(
                roomLevel = true,
                offerId = offerId,
                roomTypeId = roomId,
                occupancy = searchParameters.occupancy,
                propertySubCategory = propertySubCategory,
                membershipContext = membershipContext,
                checkIn = searchParameters.checkIn,
                checkOut = searchParameters.checkOut,
                isSupportLinkEnabled = isSupportLinkEnabled
            )
            val destination: NavigationDestination = NavigationDestination.OfferAvailability.Enter
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferAvailability.EditDates::class.java)
                        .toJson(editDates)
                )
            )
            luxNavController.navigate(destination)
        }
    }
}
