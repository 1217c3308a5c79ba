/*
 * Picks one of two room-selection paths. Without a booking token, or when the package has flights
 * available, it passes the room id and title to the package view model with a SELECT_ROOM event.
 * Otherwise it writes the login-based next-page analytics value into nextPage and starts booking
 * through the upgrade view model, using the view model's selected dates, occupancy and room.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.toNextPageAnalytics
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.isFlightAvailable
import com.bravaren.core.domain.repository.AuthenticationDataController
import kotlin.jvm.internal.Ref

internal suspend fun OfferDetailsViewModel.startRoomSelection(
    bookingToken: String?,
    packageWithPrice: PackageWithPrice,
    nextPage: Ref.ObjectRef<String>,
    roomId: String?,
    title: String?
) {
    if (bookingToken == null || packageWithPrice.isFlightAvailable()) {
        offerPackageViewModel.onSelectPackage(
            AnalyticEvent.SELECT_ROOM,
            roomId,
            title,
            false
        )
        // Returning here skips the booking call and leaves nextPage unchanged.
        return
    }

    // loginStatus.value must be a LoginStatus here; the cast throws otherwise.
    nextPage.element =
        (authenticationRepository.loginStatus.value as AuthenticationDataController.LoginStatus).toNextPageAnalytics()

    // Uses the view model's selectedRoomId; the roomId parameter is read only in the first branch.
    offerUpgradeViewModel.startBooking(
        orderType,
        bookingToken,
        "offer_page",
        selectedCheckInDate,
        selectedCheckOutDate,
        selectedOccupancy,
        selectedRoomId
    )
}
