/*
 * Lists the places from which reviews can be opened, each a singleton carrying a fixed string
 * value.
 */
package com.bravaren.android.jupiter.analytics.domain

/**
 * ReviewsTriggerHolder logs the class name, not this value: TopHotelListing is logged as
 * TopHotelListing, while its value is top_hotel_offers_listing.
 */
sealed class ReviewsTrigger(val value: String) {
    object OfferPageHeader : ReviewsTrigger("offer_page_header")
    object OfferPageReviewsTab : ReviewsTrigger("offer_page_reviews_tab")

    object TopHotelListing : ReviewsTrigger("top_hotel_offers_listing")
    object RecentlyViewedListing : ReviewsTrigger("recently_viewed_listing_page")
    object HolidayTypeListing : ReviewsTrigger("holiday_type_listing")
    object SearchResults : ReviewsTrigger("search_results")
    object UltraLux : ReviewsTrigger("ultra_lux")
}
