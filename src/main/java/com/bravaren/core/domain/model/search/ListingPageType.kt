/*
 * Listing page types decoded from snake_case JSON names, mapped to a SearchOrigin and to a scope
 * key string.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.Json

enum class ListingPageType {
  @Json(name = "featured_hotel_offers")
  FeaturedHotelOffers,

  @Json(name = "holiday_listing")
  HolidayListing,

  @Json(name = "listing")
  Listing,

  @Json(name = "search")
  Search,

  @Json(name = "top_listing")
  TopListing,

  @Json(name = "trending_destination")
  TrendingDestination,

  @Json(name = "ultra_lux")
  UltraLux;

  /**
   * Search, TrendingDestination and Listing share one origin; the exhaustive when fails to compile
   * if a new constant is left unmapped.
   */
  fun toSearchOrigin() = when (this) {
    FeaturedHotelOffers -> SearchOrigin.FeaturedHotelOffers
    Search, TrendingDestination, Listing -> SearchOrigin.Search
    TopListing -> SearchOrigin.TopHotelListing
    UltraLux -> SearchOrigin.UltraLuxListing
    HolidayListing -> SearchOrigin.HolidayTypeListing
  }

  /**
   * Built from the Kotlin constant name rather than the JSON name, so UltraLux gives
   * "scopeId:UltraLux".
   */
  val scopeId: String
    get() {
      return "scopeId:$name"
    }
}
