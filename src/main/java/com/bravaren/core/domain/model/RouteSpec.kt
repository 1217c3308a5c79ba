/*
 * Pairs a required route category with a required slug and keeps known values of each as string
 * constants; categories use colons to group related kinds, and several slugs are slash-separated
 * paths.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RouteSpec(
    val category: String,
    val slug: String
) {
    /**
     * These are plain string constants, not an enum, so a RouteSpec can hold any string, including
     * values not listed here.
     */
    object Category {
        const val Listing = "listing"
        const val ActivateFreePreview = "membership:activate-free-preview"
        const val Search = "search"
        const val Offer = "offer:detail"
        const val OfferListing = "offer:list"
        const val HolidayListing = "offers:holiday-type:list"
        const val Weblink = "weblink"
        const val WeblinkExternal = "weblink:external"
    }

    object Slug {
        const val RecentlyViewed = "search/result/recent-viewed"
        const val TopListing = "search/result/top-hotel-offers"
        const val SearchOffers = "search/offers"
        const val UltraLux = "ultra-lux"
        const val FeaturedHotelOffers = "featured-hotel-offers"
    }
}
