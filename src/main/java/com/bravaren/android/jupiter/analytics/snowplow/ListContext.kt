/*
 * Maps each carousel or list screen to a pair of analytics strings: a content-list key and the
 * list name reported to Snowplow. Callers that hold only the key look up the name through the
 * companion map function.
 */
package com.bravaren.android.jupiter.analytics.snowplow

/**
 * contentList is the lookup key for map. Keys must stay distinct, because the lookup returns the
 * first entry that matches.
 */
enum class ListContext(val contentList: String, val listName: String) {

    ExploreCruise("explore_cruises_carousel", "OfferList - homepage - cruise-carousel"),
    ExploreEarlyAccessCarousel(
        "explore_early_access_carousel",
        "OfferList - homepage - early-access-carousel"
    ),
    ExploreExperiencesBooking(
        "experience_booking_carousel",
        "OfferList - homepage - experience-carousel-booking"
    ),
    ExploreExperiencesLocation(
        "experience_location_carousel",
        "OfferList - homepage - experience-carousel-location"
    ),
    ExploreFeaturedHotelsCarousel(
        "featured_hotels_carousel",
        "OfferList - homepage - featured-hotels-carousel"
    ),
    ExploreHeroTopHotel("explore_hero_top_offer", "OfferList - homepage - hero-top-hotel-carousel"),
    ExploreHolidayType("explore_holiday_type", "OfferList - homepage - holiday-type-carousel"),
    ExploreSimilarOffersCarousel(
        "explore_similar_offers_carousel",
        "OfferList - homepage - similar-offers-carousel"
    ),
    ExploreTopHotel("explore_hotels_carousel", "OfferList - homepage - top-hotel-carousel"),
    ExploreTour("explore_tours_carousel", "OfferList - homepage - tour-carousel"),
    ExploreUltraLux("explore_ultra_lux", "OfferList - homepage - ultralux-carousel"),
    InStayExperiences("in_stay_page_experience_carousel", "OfferList - instay - experience-carousel"),
    LereCalendar("lere_exclusive", "OfferList - calendar - lere-carousel"),
    LereOfferDetailsCarousel("lere_offer_details", "Recommendations - Graph - Offer LE - Mobile"),
    RecentlyViewed("recently_viewed_carousel", "OfferList - homepage - recently-viewed-carousel"),
    TopOffersCarousel("offer_detail_top_offers_carousel", "Top offers - Offer page - Mobile"),
    TopPicksCarousel("lere_explore_top_picks", "top_picks_carousel"),
    VillasCarouselExplore(
        "explore_villas_carousel",
        "OfferList - homepage - villas-carousel"
    );

    companion object {
        /**
         * Scans entries in declaration order. For example, "explore_tours_carousel" returns
         * "OfferList - homepage - tour-carousel". A null or unknown key matches no entry and
         * returns null.
         */
        fun map(contentList: String?): String? {
            return entries.firstOrNull { it.contentList == contentList }?.listName
        }
    }

}
