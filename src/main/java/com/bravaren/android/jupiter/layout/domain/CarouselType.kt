/*
 * Carousel content kinds keyed by slug strings; the wire names mix hyphen, underscore and colon
 * forms, so each must match exactly.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.Json

enum class CarouselType {
    @Json(name = "featured-offers")
    OFFER,

    @Json(name = "common-tagged-offers")
    COMMON_TAGGED_OFFER,

    @Json(name = "recently_viewed_offers")
    RECENTLY_VIEWED_OFFERS,

    @Json(name = "explore:featured-hotel-offers")
    EXPLORE_FEATURED_HOTELS,

    UNKNOWN
}
