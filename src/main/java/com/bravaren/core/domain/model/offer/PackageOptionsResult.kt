/*
 * Holds one room's package options within an offer, plus an optional express booking.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PackageOptionsResult(
    val expressBooking: ExpressBooking?,
    val offer: OfferIdTitle,
    val room: RoomBriefInfo,
    val packageOptions: List<RoomPackage>
)
