/*
 * Models a bookable room package as immutable data that Moshi reads from and writes to JSON
 * through generated adapters, with a nested type holding its analytics values.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Properties with defaults may be left out of the JSON and take those defaults, while non-null
 * properties without one, such as id, title, the boolean flags and context, must be present or
 * parsing fails.
 */
@JsonClass(generateAdapter = true)
data class RoomPackage(
    val id: String,
    val caption: String? = null,
    val title: String,
    val price: Price? = null,
    val tags: List<Tag>? = null,
    val packageWithPrice: PackageWithPrice? = null,
    val isFlightEnabled: Boolean,
    val allowBNBL: Boolean,
    val allowGifting: Boolean,
    val travelBy: Date? = null,
    val hasBonusInclusions: Boolean,
    val cancellationPolicy: CancellationPolicy? = null,
    val inclusions: OrderInclusions? = null,
    val bookingToken: String? = null,
    val context: AvailabilityContext,
    val partnerships: List<Offer.OfferPartnership>?,
    val analyticsParameters: AnalyticsParams,
    val depositDetails: DepositDetails?,
    val membershipContext: MembershipContext?,
    val promotion: Promotion?,
    val durations: List<BNBLDuration>? = null,
    val amenities: Amenities?
) {
    /**
     * Every field except price is non-null with no default, so each must be present when parsing.
     */
    @JsonClass(generateAdapter = true)
    data class AnalyticsParams(
        val contentId: String,
        val contentType: String,
        val contentSlug: String,
        val currency: String,
        val price: Double?,
        val maxRoomCapacityReached: Boolean,
        val quantity: Int,
        val orderItem: String
    )
}
