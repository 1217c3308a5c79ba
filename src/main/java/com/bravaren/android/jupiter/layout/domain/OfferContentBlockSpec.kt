/*
 * Carries the offer data for an OfferDetailsInfoBlock layout element, with a Moshi-generated JSON
 * adapter. The nested Content is one flat record of identity, pricing, property, flight,
 * cancellation, partnership, deposit and membership details plus bookBy and travelBy dates.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.DepositDetails
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class OfferContentBlockSpec(
    val content: Content
) : UiElementSpec(ElementType.OfferDetailsInfoBlock) {

    /**
     * Only id, type, allowGifting, allowBNBL, context, saleUnit and property are non-null; every
     * other field is nullable, and price sits alongside a separate packageWithPrice.
     */
    data class Content(
        val id: String,
        val type: HotelType,
        val propertySubCategory: PropertySubCategory?,
        val isPromoted: Boolean?,
        val title: String?,
        val allowGifting: Boolean,
        val allowBNBL: Boolean,
        val context: List<AvailabilityContext>,
        val price: Price?,
        val saleUnit: String,
        val durationLabel: String?,
        val property: Offer.Property,
        val tags: List<Tag>?,
        val flightPackage: Offer.FlightPackage?,
        val cancellationPolicy: CancellationPolicy?,
        val partnerships: List<Offer.OfferPartnership>?,
        val packageWithPrice: PackageWithPrice?,
        val depositDetails: DepositDetails?,
        val membershipContext: MembershipContext?,
        val bookBy: Date?,
        val travelBy: Date?
    )
}
