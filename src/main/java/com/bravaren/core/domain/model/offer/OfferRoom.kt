/*
 * Describes one room in an offer: id, title, images and optional text, optional Price and
 * PackageWithPrice, tags, two Boolean flags, availability context, deposit details, available room
 * count, cancellation policy and membership context. Moshi generates its adapter, so every
 * non-nullable property must be present in the JSON.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferRoom(
    val id: String,
    val images: List<OfferRoomImage>,
    val title: String,
    val description: String?,
    val details: String?,
    val price: Price?,
    val packageWithPrice: PackageWithPrice?,
    val tags: List<Tag>?,
    val allowChangeOfMind: Boolean,
    val allowBNBL: Boolean,
    val extraGuestSurchargePolicy: String?,
    val durationLabel: String?,
    val context: AvailabilityContext,
    val depositDetails: DepositDetails?,
    val availableRooms: Int?,
    val cancellationPolicy: CancellationPolicy?,
    val membershipContext: MembershipContext?,
)
