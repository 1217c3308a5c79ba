/*
 * Holds one room offer as an immutable value: its id and text, images, price and duration label,
 * change-of-mind and BNBL flags, and optional tags, policies, package price, deposit, availability
 * and membership details.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Moshi derives this class's JSON adapter from the constructor; nullable properties may be null or
 * absent, and the rest must be present.
 */
@JsonClass(generateAdapter = true)
data class RoomSummary(
    val id: String,
    val title: String,
    val tags: List<Tag>?,
    val images: List<OfferRoomImage>,
    val description: String?,
    val details: String,
    val price: Price,
    val allowChangeOfMind: Boolean,
    val allowBNBL: Boolean,
    val cancellationPolicy: CancellationPolicy?,
    val extraGuestSurchargePolicy: String?,
    val durationLabel: String,
    val packageWithPrice: PackageWithPrice?,
    val travelBy: Date?,
    val context: AvailabilityContext,
    val depositDetails: DepositDetails?,
    val availableRooms: Int?,
    val membershipContext: MembershipContext?,
)
