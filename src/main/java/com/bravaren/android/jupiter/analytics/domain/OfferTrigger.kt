/*
 * Labels the source that led a user to an offer, for analytics: each OfferTrigger carries a string
 * value, and most cases are fixed singleton objects. A few subclasses build their value from input
 * instead. Companion factories map push and notification message categories to triggers. Known
 * categories become fixed objects, some are dropped as null, and the rest are wrapped in a
 * prefixed trigger.
 */
package com.bravaren.android.jupiter.analytics.domain

import android.os.Bundle

/**
 * The class is open rather than sealed, so the nested types and any other subclass can extend it;
 * value is the only state it holds.
 */
open class OfferTrigger(
    val value: String,
) {
    data object TopOfferHeroSlide : OfferTrigger(value = "top_offer_hero_slide")

    data object OfferPageTopOffersCarousel : OfferTrigger(value = "offer_page_top_offers_carousel")

    data object OfferPageLERETopPicksCarousel : OfferTrigger(value = "lere_explore_top_picks")

    data object Stories : OfferTrigger(value = "stories")

    data object SearchList : OfferTrigger(value = "search_list")

    data object MapSearch : OfferTrigger(value = "map_search")

    data object FeaturedHotelsCarousel : OfferTrigger(value = "featured_hotels_carousel")

    data object FeaturedHotelsListing : OfferTrigger(value = "featured_hotels_listing")

    data object TopHotelOffersListing : OfferTrigger(value = "top_hotel_offers_listing")

    data object TopHotelOffersListingMap : OfferTrigger(value = "top_hotel_offers_listing_map")

    data object FeaturedHotelsListingMap : OfferTrigger(value = "featured_hotels_listing_map")

    /**
     * The value is always "destination_listing" whatever the name, so the name is carried
     * separately, and as a data class its equality and toString depend on name.
     */
    data class DestinationListing(
        val name: String,
    ) : OfferTrigger(value = "destination_listing")

    data object InStayOffer : OfferTrigger(value = "in_stay_upcoming_escapes")

    data object UltraLuxCarousel : OfferTrigger(value = "ultra_lux_carousel")

    data object UltraLuxListing : OfferTrigger(value = "ultra_lux_listing")

    data object UltraLuxMap : OfferTrigger(value = "ultra_lux_map")

    data object RecentlyViewedListing : OfferTrigger(value = "recently_viewed_listing_page")

    data object RecentlyViewedCarousel : OfferTrigger(value = "recently_viewed_carousel")

    data object ExploreEarlyAccess : OfferTrigger(value = "exp_early_access")

    data object ExploreFeaturedOffersCarousel : OfferTrigger(value = "explore_featured_offers_carousel")

    data object PushDestinationAlert : OfferTrigger(value = "push_destination_alert")

    data object PushAbandonedCart : OfferTrigger(value = "push_abandoned_cart")

    data object PushDreamIntro : OfferTrigger(value = "push_view_again_offer")

    data object PushPrepareCheckIn : OfferTrigger(value = "get_ready_for_trip_push")

    data object PushPrepareCheckOut : OfferTrigger(value = "prepare_check_out_push")

    data object PushPlanJourney : OfferTrigger(value = "push_plan_journey")

    data object PushOfferEndReminder : OfferTrigger(value = "push_last_chance")

    data object PushNotification : OfferTrigger(value = "push_notification")

    /**
     * Prefixes the raw category, so an unmapped category "weekly" gives the value "push_weekly".
     */
    class PushOfferTrigger(
        msgCategory: String,
    ) : OfferTrigger(value = "push_$msgCategory") {
        companion object {
            /**
             * A null bundle or a missing "msg_category" key both give a null category, which the
             * next overload turns into null.
             */
            fun from(bundle: Bundle?) = from(messageCategory = bundle?.getString("msg_category"))

            /**
             * Returns a nullable OfferTrigger: null input and the upsell category give null. A
             * mapped category may get an unrelated label, e.g. "oer_last_chance_push" yields
             * PushOfferEndReminder with value "push_last_chance", while unmapped strings keep
             * their full text after "push_".
             */
            fun from(messageCategory: String?) =
                when (messageCategory) {
                    "oer_last_chance_push" -> PushOfferEndReminder
                    "plan_journey_push" -> PushPlanJourney
                    "prepare_last_day_push" -> PushPrepareCheckIn
                    "prepare_check_out_push" -> PushPrepareCheckOut
                    "prepare_experiences_upsell_push" -> null
                    "dream_intro_push" -> PushDreamIntro
                    "abandonedcart_self_service_push" -> PushAbandonedCart
                    else -> messageCategory?.let(::PushOfferTrigger)
                }
        }
    }

    data object NotificationDestinationAlert : OfferTrigger(value = "not_destination_alert")

    data object NotificationAbandonedCart : OfferTrigger(value = "not_abandoned_cart")

    data object NotificationViewOffer : OfferTrigger(value = "not_view_again_offer")

    data object NotificationPlanJourney : OfferTrigger(value = "not_plan_journey")

    data object NotificationOfferEndReminder : OfferTrigger(value = "not_last_chance")

    /**
     * Same wrapping scheme as PushOfferTrigger, but the value is prefixed with "not_".
     */
    class NotificationOfferTrigger(
        msgCategory: String,
    ) : OfferTrigger(value = "not_$msgCategory") {
        companion object {
            /**
             * Takes a non-null category, so only the three prepare categories give null. Here
             * known keys carry no "_push" suffix; "dream_intro" maps to NotificationViewOffer, and
             * any other string such as "sale" becomes "not_sale".
             */
            fun from(messageCategory: String) =
                when (messageCategory) {
                    "oer_last_chance" -> NotificationOfferEndReminder
                    "plan_journey" -> NotificationPlanJourney
                    "dream_intro" -> NotificationViewOffer
                    "abandonedcart_self_service" -> NotificationAbandonedCart
                    "prepare_check_out",
                    "prepare_experiences_upsell",
                    "prepare_last_day",
                    -> null

                    else -> NotificationOfferTrigger(messageCategory)
                }
        }
    }

    data object ExternalLinkSearch : OfferTrigger(value = "external_link_search")

    data object ExternalLinkViewOffer : OfferTrigger(value = "external_link_view_offer")

    data object ExternalLinkBooking : OfferTrigger(value = "external_link_booking")

    data object AbandonedCartExploreCarousel : OfferTrigger(value = "aban_cart_explore_comp")

    /**
     * Passes value straight to OfferTrigger and keeps name as a separate field; being sealed, its
     * subclasses must be declared in the same package and module.
     */
    sealed class HolidayType(
        val name: String,
        value: String,
    ) : OfferTrigger(value = value)
}
