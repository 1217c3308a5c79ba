/*
 * Extends the shared AnalyticsParameters with order-specific values for analytics on an order's
 * status. Twenty-four constructor parameters are only forwarded, in the same positional order, to
 * the parent constructor. The seven declared as val become properties of this class, and
 * hasMobileDiscount is the only one of those seven that cannot be null.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonClass

/**
 * As a plain class rather than a data class, it gets no generated equals, hashCode, copy or
 * toString. Arguments reach the parent by position, so reordering either parameter list silently
 * swaps values of the same type, such as area1 and area2.
 */
@JsonClass(generateAdapter = true)
class OrderStatusAnalyticsParameters(
    id: String?,
    name: String?,
    type: HotelType?,
    propertyName: String?,
    currency: String?,
    bnblType: String?,
    price: Double?,
    totalPrice: Double?,
    maxRoomCapacityReached: Boolean?,
    quantity: Int?,
    uuid: String?,
    country: String?,
    area1: String?,
    area2: String?,
    productCatalogId: String?,
    mappedMargin: Float?,
    destinationIds: List<String>?,
    checkIn: String?,
    checkOut: String?,
    numberOfAdults: Int?,
    numberOfChildren: Int?,
    snowplowContexts: List<SnowplowRemoteContext>?,
    onCompletedEvents: List<SnowplowRemoteContext>?,
    membership: AnalyticsParameters.Membership?,
    val firstBooking: Boolean?,
    val paymentMethod: String?,
    val creditUsed: Double?,
    val orderId: String?,
    val margin: Double?,
    val isPromoted: Boolean?,
    val hasMobileDiscount: Boolean
) :
    AnalyticsParameters(
        id,
        name,
        type,
        propertyName,
        currency,
        bnblType,
        price,
        totalPrice,
        maxRoomCapacityReached,
        quantity,
        uuid,
        country,
        area1,
        area2,
        productCatalogId,
        mappedMargin,
        destinationIds,
        checkIn,
        checkOut,
        numberOfAdults,
        numberOfChildren,
        snowplowContexts,
        onCompletedEvents,
        membership
    )
