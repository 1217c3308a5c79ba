/*
 * Holds one room option as a HeroContentId paired with a Content record of offer fields such as
 * price, images, tags, policies and availability. The @JsonClass annotation on the outer class has
 * Moshi use a generated adapter for it, and that adapter reads and writes Content through whatever
 * adapter Moshi provides for that class.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.DepositDetails
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * The paired adapter requires both contentId and content to be present and non-null in the JSON,
 * and throws otherwise.
 */
@JsonClass(generateAdapter = true)
data class RoomDetailsOptionSpec(
    val contentId: HeroContentId,
    val content: Content,
) {

    /**
     * Most fields are nullable, but id, offerId, title, images, allowBNBL, allowGifting and
     * flightPackage are not, so a Content can't be built without them.
     */
    data class Content(
        val id: String,
        val offerId: String,
        val title: String,
        val description: String?,
        val context: AvailabilityContext?,
        val images: List<ImageSpec>,
        val price: Price?,
        /**
         * Offer tags.
         */
        val tags: List<Tag>?,
        val allowBNBL: Boolean,
        val allowGifting: Boolean,
        val travelBy: Date?,
        val durationLabel: String?,
        val flightPackage: Offer.FlightPackage,
        val cancellationPolicy: CancellationPolicy?,
        val bookingToken: String?,
        val packageWithPrice: PackageWithPrice?,
        val depositDetails: DepositDetails?,
        val availableRooms: Int?,
        val propertySubCategory: PropertySubCategory?,
        val membershipContext: MembershipContext?,
    )
}
