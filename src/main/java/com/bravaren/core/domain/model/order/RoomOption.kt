/*
 * Describes one room choice in an order. The id, keys, name, image, package name and details are
 * always present. Occupancy, inclusions, cancellation policy, room count and membership context
 * may be null.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.RoomDetails
import com.squareup.moshi.JsonClass

/**
 * Moshi looks up RoomOptionJsonAdapter for this type. Non-null properties are required keys in
 * JSON, and nullable ones may be absent.
 */
@JsonClass(generateAdapter = true)
data class RoomOption(
    val id: String,
    val uniqueKey: String,
    val name: String,
    val image: ImageSpec,
    val occupancy: OrderOccupancy?,
    val packageName: String,
    val inclusions: OrderInclusions?,
    val details: RoomDetails,
    val cancellationPolicy: CancellationPolicy?,
    val availableRooms: Int?,
    val membershipContext: MembershipContext?,
)
