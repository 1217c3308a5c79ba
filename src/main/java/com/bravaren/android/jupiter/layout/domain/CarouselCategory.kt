/*
 * Carousel categories read from JSON through their hyphenated names. Each one also maps to a name
 * for analytics content lists.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.Json

enum class CarouselCategory {
  @Json(name = "tour")
  Tour,
  @Json(name = "explore-tours")
  ExploreTour,
  @Json(name = "explore-cruises")
  ExploreCruises,

  @Json(name = "featured-hotels")
  FeaturedHotels,

  @Json(name = "holiday-types")
  HolidayTypes,

  @Json(name = "offer-page-featured-offers")
  OfferPageFeaturedOffers,

  @Json(name = "offer-page-recommendations")
  OfferPageRecommendations,

  @Json(name = "explore-featured-offers")
  ExploreFeaturedOffers,

  @Json(name = "last-minute-escapes")
  LastMinuteEscapes,

  @Json(name = "explore-ultra-lux")
  UltraLux,

  @Json(name = "explore-recent-viewed-offers")
  RecentlyViewedOffers,

  @Json(name = "explore-personalised-recommendations")
  PersonalisedRecommendations,

  @Json(name = "explore-early-access")
  EarlyAccess,

  Other;

  /**
   * Tour and ExploreTour share a name. Every category not listed, including Other, returns an
   * empty string.
   */
  fun toAnalyticsContentList(): String = when (this) {
    Tour, ExploreTour -> "explore_tours_carousel"
    OfferPageFeaturedOffers -> "hotel_offer_page_carousel"
    HolidayTypes -> "holiday_type_page"
    ExploreFeaturedOffers -> "explore_hotels_carousel"
    EarlyAccess -> "exp_early_access_carousel"
    else -> ""
  }
}
