/*
 * Describes a carousel card that Moshi can read from JSON. CardSpec passes the shared card fields
 * to CarouselCardSpec with the element type fixed to Card and the style defaulting to MEDIUM. It
 * adds its own slug, caption and offer content. Nested types hold the offer details and the
 * analytics data for the card's place in a carousel.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.PropertyCategory
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RatingSummary
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonClass

/**
 * Only slug, caption and content are declared as properties here. The other constructor parameters
 * are passed straight to the superclass constructor.
 */
@JsonClass(generateAdapter = true)
class CardSpec(
    actions: List<UiElementSpec>?,
    analyticsParameters: AnalyticsParameters?,
    category: String?,
    contentId: OfferContentIdSpec?,
    description: String?,
    image: ImageSpec,
    style: CarouselCardSpec.Style = CarouselCardSpec.Style.MEDIUM,
    title: String,
    val slug: CardType?,
    val caption: String?,
    val content: CardContent,
) : CarouselCardSpec(
    ElementType.Card, actions, analyticsParameters, category, contentId, description, image, style, title
) {
    /**
     * Every field has a default, so content with missing values gets UNKNOWN type and subtype,
     * null lists and prices, and isPromoted false. isPromoted is still nullable, so an explicit
     * null stays null.
     */
    data class CardContent(
        val type: HotelType = HotelType.UNKNOWN,
        val subType: HotelType.Subtype = HotelType.Subtype.UNKNOWN,
        val tags: List<Tag>? = null,
        val partnerships: List<Offer.OfferPartnership>? = null,
        val packageWithPrice: PackageWithPrice? = null,
        val priceSummary: Price? = null,
        val propertyCategory: PropertyCategory? = null,
        val propertySubCategory: PropertySubCategory? = null,
        val isPromoted: Boolean? = false,
        val ratingSummary: RatingSummary? = null,
        val membershipContext: MembershipContext? = null,
    )

    /**
     * All fields are nullable and have no defaults, so each one must be supplied to the
     * constructor, even when it is null.
     */
    data class AnalyticsParameters(
        val cardIndex: Int?,
        val carouselIndex: Int?,
        val contentList: String?,
        val destinationValue: String?,
        val holidayTypeValue: String?,
        val snowplowContexts: List<SnowplowRemoteContext>?
    ) {
        /**
         * Maps the carousel's contentList name to a component name for analytics; for example,
         * "explore_hotels_carousel" returns "top_hotel_offers_carousel". Four of the names map to
         * themselves.
         */
        fun contentListToExploreComponent(): String {
            // A null or unlisted contentList falls to else and returns an empty string, so the
            // result is never null.
            return when (contentList) {
                "explore_hotels_carousel" -> "top_hotel_offers_carousel"
                "explore_tours_carousel" -> "tours_carousel"
                "explore_cruises_carousel" -> "cruises_carousel"
                "experience_booking_carousel" -> "experience_booking_carousel"
                "experience_location_carousel" -> "experience_location_carousel"
                "explore_early_access_carousel" -> "exp_early_access_carousel"
                "explore_ultra_lux" -> "ultra_lux_carousel"
                "explore_holiday_type" -> "holiday_type_carousel"
                "recently_viewed_carousel" -> "recently_viewed_carousel"
                "lere_explore_top_picks" -> "lere_explore_top_picks"
                else -> ""
            }
        }
    }
}
