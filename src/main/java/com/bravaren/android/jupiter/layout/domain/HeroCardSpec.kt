/*
 * Describes a hero card as one kind of UI element, read from JSON by Moshi and tagged as
 * ElementType.HeroCard through its UiElementSpec supertype. Its actions are further UiElementSpec
 * values, so a card can hold nested elements alongside its own offer, pricing, category,
 * partnership and analytics data.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.PropertyCategory
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter fills in defaulted fields when their keys are absent, and fails when
 * style, contentId, contentType or image, which are non-null without defaults, are missing.
 */
@JsonClass(
    generateAdapter = true
)
data class HeroCardSpec(
    val style: String,
    val title: String? = null,
    val subtitle: String? = null,
    val contentId: HeroContentId,
    val contentType: HeroContentType,
    val image: ImageSpec,
    val actions: List<UiElementSpec>?,
    val caption: String?,
    val priceSummary: Price?,
    val category: String? = null,
    val propertyCategory: PropertyCategory? = null,
    val propertySubCategory: PropertySubCategory? = null,
    val offerType: HotelType?,
    val analyticsParameters: AnalyticsParameters?,
    val partnerships: List<Offer.OfferPartnership>?,
    val packageWithPrice: PackageWithPrice?,
    val membershipContext: MembershipContext?
): UiElementSpec(ElementType.HeroCard) {
    /**
     * cardIndex is non-nullable, unlike the other analytics values.
     */
    class AnalyticsParameters(
        val cardIndex: Int,
        val destinationValue: String?,
        val holidayTypeValue: String?,
        val offerListType: String?,
        val slideName: String?,
        val slideType: String?,
        val contentList: String?
    )

    enum class HeroContentType {
        @Json(name = "offer") Offer,
        @Json(name = "weblink") Weblink,
        @Json(name = "offer_listing") OfferListing,
        @Json(name = "card") Card,
        Unknown
    }
}
