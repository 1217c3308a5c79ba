/*
 * Defines the analytics parameter keys and the fixed values that go with them. Each enum entry
 * holds up to three nullable key strings, one each for AppsFlyer, Firebase and Facebook, and a
 * slot left null means the entry has no key for that backend. To get a key, pick an entry and read
 * the property for one backend. The nested objects after the entry list hold the value strings and
 * Ints that go with particular entries, as their names and the ItemCategory KDoc link them. The
 * only logic is in BnblType.fromOrderType and WatchlistTrigger.isEmailOrPush; both are stateless,
 * so calls need no set order.
 */
package com.bravaren.android.jupiter.analytics

import com.bravaren.core.domain.model.order.CreateOrderRequest

/**
 * This class is for generic tracking data point constants
 */
// Generic values
enum class AnalyticsParam(
    val appsFlyer: String? = null,
    val firebase: String? = null,
    val facebook: String? = null,
) {
    /**
     * Entries name their arguments so each string goes to the intended backend slot, and any slot
     * not named stays null. Key strings are not unique within a backend: ITEM_TYPE and
     * ITEM_CATEGORY both use item_category for Firebase, for example. So an entry cannot be found
     * from its key string alone, and editing one entry's key leaves every other entry that shares
     * it unchanged.
     */
    ABANDONED_CART_COMPONENT(firebase = "aban_cart_comp"),
    ABANDONED_CART_DECISION(firebase = "aban_cart_decision"),
    ABANDONED_CART_INDEX(firebase = "cart_index"),
    AUTH_TRIGGER(firebase = "trigger"),
    /**
     * Sets AppsFlyer and Firebase keys but no Facebook key, unlike REGISTRATION_METHOD just below.
     * The AuthMethod object further down holds capitalised strings such as Google and Otp, while
     * most value strings in this file are lower case.
     */
    LOGIN_METHOD(appsFlyer = "af_login_method", firebase = "login_method"),
    OFFER_CATEGORY(firebase = "offer_category"), // When tracking offer index
    OFFER_ID(firebase = "offer_id"), // When tracking offer index
    /**
     * These arguments are positional, so they bind in constructor order: appsFlyer, firebase, then
     * facebook. It is the only entry written this way. If the constructor parameters were
     * reordered, its three keys would move to other backends and nothing would flag it.
     */
    REGISTRATION_METHOD("af_registration_method", "registration_method", "fb_registration_method"),

    APP_REVIEW_PROMPT(firebase = "app_review_prompt"),

    ADD_PROTECTION_TRIGGER(firebase = "add_protection_trigger"),

    APP_SOURCE(appsFlyer = "app_source", firebase = "app_source"),

    COUNTRY_CODE(appsFlyer = "country_code", firebase = "country_code"),
    CURRENT_PAGE(appsFlyer = "current_page", firebase = "current_page"),
    /**
     * The AppsFlyer key contains spaces and capitals. Keys are stored exactly as typed and this
     * enum never normalises them, so this spelling is the name for that backend.
     */
    USER_ID(appsFlyer = "Customer User ID", firebase = "customer_user_id"),

    /**
     * Its Firebase key is the same string as CHECKOUT_ROOM_AT_CAPACITY's, but only this entry also
     * has an AppsFlyer key. Of the two, this is the one to use when an AppsFlyer name is needed.
     */
    ROOM_AT_CAPACITY(appsFlyer = "max_room_capacity_reached", firebase = "max_room_capacity_reached"),
    BUY_NOW_BOOK_LATER(firebase = "buy_now_book_later"),
    BNBL_TRIGGER(firebase = "bnbl_trigger"),
    BNBL_TYPE(firebase = "bnbl_type"),

    SLIDE_NAME(firebase = "slide_name"),
    SLIDE_NUMBER(firebase = "slide_number"),
    SLIDE_TYPE(firebase = "slide_type"),

    OFFER_LIST_TYPE(firebase = "offer_list_type"),
    DESTINATION_VALUE(firebase = "destination_value"),
    HOLIDAY_TYPE_VALUE(firebase = "holiday_type_value"),

    /**
     * The AppsFlyer and Firebase keys differ, so one value appears under two names. The
     * ContentList object below sits under an AppsFlyer heading and holds list-name strings.
     */
    BROWSE_LIST(appsFlyer = "af_content_list", firebase = "item_list_name"),
    /**
     * Distinct from CAROUSEL_INDEX and MAP_CAROUSEL_INDEX, which use their own Firebase keys and
     * have no AppsFlyer key.
     */
    BROWSE_INDEX(appsFlyer = "index", firebase = "index"),
    CAROUSEL_INDEX(firebase = "carousel_index"),
    BROWSE_PRODUCT_TYPE(firebase = "product"),
    BROWSE_COMPONENT_TYPE(firebase = "component_type"),

    COMPONENT_LOCATION(firebase = "component_location"),

    /**
     * The Firebase key destination is also SEARCH_DESTINATION's Firebase key, and PLACE_ID below
     * shares place_id with SEARCH_PLACE_ID. The SEARCH_ variants also set AppsFlyer keys.
     */
    DESTINATION(firebase = "destination"),
    DESTINATION_TYPE(firebase = "destination_type"),
    PLACE_ID(firebase = "place_id"),
    CAMPAIGN_ID(firebase = "campaign_id"),
    /**
     * The CampaignTagLocation object below holds strings whose names pair with this key.
     */
    TAG_LOCATION(firebase = "campaign_tag_location"),
    /**
     * The AbandonedPage object holds the page strings. Several of them (select_room,
     * holiday_type_listing, destination_listing, ultra_lux) are the same strings as in
     * ATOLTrigger.
     */
    ABANDONED_PAGE(firebase = "abandonment_page"),
    ERROR_STATE(firebase = "error_state"),
    /**
     * FlowType below holds just two values, offer and room.
     */
    FLOW_TYPE(appsFlyer = "af_flow_type", firebase = "flow_type"),
    NEXT_PAGE(firebase = "next_page"),

    // Deeplink
    DEEPLINK_ROUTE_NAME(firebase = "route_name"),
    DEEPLINK_ROUTE_DETAILS(firebase = "route_details"),

    // Destination Alert
    ADD_DESTINATION_ALERT_TRIGGER(firebase = "add_dest_alert_trigger"),
    /**
     * These Firebase keys are shortened spellings such as del_dest_alert_trig. They must be kept
     * character for character, because the enum does no mapping between a name and its key.
     */
    DELETE_DESTINATION_ALERT_TRIGGER(firebase = "del_dest_alert_trig"),
    DESTINATION_ALERT_PROMPT_DECISION(firebase = "dest_alrt_prmp_dec"),

    // Explore
    EXPLORE_COMPONENT(firebase = "explore_component"),

    // Gift Cards
    GIFT_CARD_SUM(firebase = "gift_card_sum"),
    /**
     * GIFT_CARD_SUM and GIFT_CARD_CURRENCY are separate Firebase-only keys, so an amount and its
     * currency are two parameters, not one combined value.
     */
    GIFT_CARD_CURRENCY(firebase = "gift_card_currency"),
    GIFT_CARD_PAGE_TRIGGER(firebase = "gift_card_page_trigger"),
    GIFT_CARD_REDEEM_TRIGGER(firebase = "gift_redeem_trigger"),

    // First view
    CONTENT_TYPE(facebook = "fb_content_type"),
    DESTINATION_IDS(facebook = "destination_ids"), // takes array of strings
    /**
     * Its Facebook key is the same as ITEM_ID's, but it has no AppsFlyer or Firebase key. Choosing
     * it sets only that Facebook name.
     */
    ITEM_ID_FB(facebook = "fb_content_id"),
    FIRST_VIEW_TRIGGER_VIEW(firebase = "first_view_trigger_v"),

    // Shared
    ITEM_ID(appsFlyer = "af_content_id", firebase = "item_id", facebook = "fb_content_id"),
    ITEM_NAME(appsFlyer = "item_name", firebase = "item_name"),

    /**
     * ITEM_TYPE and ITEM_CATEGORY2 share their AppsFlyer key (af_content_type) and their Facebook
     * key (content_category). They differ only in Firebase: item_category here and item_category2
     * there. ITEM_TYPE_FB sets that Facebook key alone.
     */
    ITEM_TYPE(appsFlyer = "af_content_type", firebase = "item_category", facebook = "content_category"),
    ITEM_CATEGORY(firebase = "item_category"),
    ITEM_CATEGORY2(appsFlyer = "af_content_type", firebase = "item_category2", facebook = "content_category"),
    ITEM_TYPE_FB(facebook = "content_category"),
    PAGE_LOCATION(firebase = "page_location"),
    PAGE_TITLE(firebase = "page_title"),
    /**
     * price is also the AppsFlyer key of CHECKOUT_PRICE and the Firebase key of both
     * CHECKOUT_PRICE and CHECKOUT_ITEM_PRICE.
     */
    PRICE(appsFlyer = "price", firebase = "price"),
    /**
     * Same Firebase key as CHECKOUT_CURRENCY, but the AppsFlyer keys differ (currency here,
     * af_currency there), and only CHECKOUT_CURRENCY has a Facebook key.
     */
    PRICE_CURRENCY(appsFlyer = "currency", firebase = "currency"),
    PRODUCT_CATALOG_ID(facebook = "product_catalog_id"),

    // checkout / purchase
    CHECKOUT_CHECK_IN_DATE(facebook = "checkin_date"), // String in format yyyy-mm-dd
    CHECKOUT_CHECK_OUT_DATE(facebook = "checkout_date"), // String in format yyyy-mm-dd
    CHECKOUT_CURRENCY(appsFlyer = "af_currency", firebase = "currency", facebook = "fb_currency"), // String
    CHECKOUT_ITEMS(appsFlyer = "items", firebase = "items"), // Array of maps [AF_CONTENT_ID:A123456, AF_CONTENT_TYPE:offer]
    CHECKOUT_ITEM_NAME(appsFlyer = "item_name", firebase = "item_name", facebook = "content_name"), // String
    CHECKOUT_ITEM_NAME_FB(facebook = "content_name"), // String
    /**
     * For AppsFlyer this uses af_price, while PRICE and CHECKOUT_PRICE use price, so choosing
     * between them changes the AppsFlyer name.
     */
    CHECKOUT_ITEM_PRICE(appsFlyer = "af_price", firebase = "price"), // String
    CHECKOUT_NUM_ADULTS(facebook = "num_adults"), // Int
    CHECKOUT_NUM_CHILDREN(facebook = "num_children"), // Int
    CHECKOUT_PRICE(appsFlyer = "price", firebase = "price", facebook = "_valueToSum"), // String. Used in milestone
    CHECKOUT_ROOM_AT_CAPACITY(
        firebase = "max_room_capacity_reached"
    ),
    CREDITS_USED(firebase = "credits_used"),
    /**
     * The three DEAL_COUNTRY entries set only Facebook keys, so they have no name for AppsFlyer or
     * Firebase.
     */
    DEAL_COUNTRY(facebook = "deal_country"),
    DEAL_COUNTRY_AREA1(facebook = "deal_country_area1"),
    DEAL_COUNTRY_AREA2(facebook = "deal_country_area2"),
    FAILURE_REASON(appsFlyer = "failure_reason", firebase = "failure_reason"),
    FIRST_BOOKING(appsFlyer = "first_booking", firebase = "first_booking"),
    FIRST_VIEW_TRIGGER_PURCHASE(firebase = "first_view_trigger_p"),
    FREQUENT_FLYER_EARN_USED(firebase = "frequent_flyer_earn_used"),
    INTERNAL_ORDER_ID(firebase = "internal_order_id"),
    INSURANCE_DISCOUNT_TYPE(firebase = "insurance_discount_type"),
    INSURANCE_TYPE(firebase = "insurance_type"),
    IS_MOBILE_DISCOUNTED(firebase = "is_mobile_discounted"),
    IS_PAYMENT_DETAILS_SET(firebase = "is_payment_details_set"),
    IS_PROMOTED(firebase = "is_promoted"),
    IS_UPGRADE_ORDER(firebase = "is_upgraded_room"),
    MAPPED_MARGIN_FB(facebook = "margin"),
    /**
     * The NumberOfInstalments object holds Int constants (1 and 2), not strings like most values
     * in this file.
     */
    NUMBER_OF_INSTALMENTS(firebase = "number_of_instalments"),
    /**
     * ORDER_ID is the only order-identifier entry with a key for all three backends.
     * TRANSACTION_ID and INTERNAL_ORDER_ID set Firebase keys only.
     */
    ORDER_ID(appsFlyer = "order_id", firebase = "order_id", facebook = "fb_order_id"),
    TRANSACTION_ID(firebase = "transaction_id"),
    PRODUCT_RATING(appsFlyer = "productRating", firebase = "productRating"), // 1-5 - Int
    PURCHASE_METHOD(firebase = "purchase_method"),
    QUANTITY(appsFlyer = "quantity", firebase = "quantity"), // Int
    REFRESH_EXPIRED_ORDER_DECISION(firebase = "refresh_order_decision"),
    REVENUE(appsFlyer = "af_revenue", firebase = "value", facebook = "_valueToSum"), // Float for Firebase and AF, Int for FB
    // Braze
    LUX_PLUS_BENEFIT(firebase = "lux_plus_benefit"),
    LUX_PLUS_MEMBERSHIP(firebase = "lux_plus_membership"),
    LUX_PLUS_JOIN_DECISION(firebase = "join_lux_plus_decision"), // String
    LUX_PLUS_MODAL_BUTTON(firebase = "luxplus_modal_btn"),
    LUX_PLUS_MODAL_TRIGGER(firebase = "luxplus_modal_trigger"),
    LUX_PLUS_MODAL_VARIATION(firebase = "luxplus_modal_var"),

    // Call support number
    SUPPORT_NUMBER(firebase = "support_number"),
    SUPPORT_TRIGGER(firebase = "support_trigger"),
    // CTA clicked
    OFFER_SHARE_LOCATION(firebase = "share_location"),

    OTP_LOGIN_TRIGGER(firebase = "otp_trigger"),

    // Destinations, Holiday types etc.
    BUY_OFFER_TRIGGER(firebase = "buy_offer_trigger"),
    DESTINATION_TRIGGER(firebase = "destination_trigger_value"),
    HOLIDAY_TYPE_TRIGGER(firebase = "holiday_type_trigger_value"),
    REVIEWS_TRIGGER(firebase = "reviews_trigger"),
    VIEW_INCLUSIONS_TRIGGER(firebase = "view_inclusions_trigger"),
    VIEW_OFFER_TRIGGER(firebase = "view_offer_trigger"),

    // Promo codes
    PROMO_CODE_DISCOUNT(
        appsFlyer = "promo_code_discount",
        firebase = "promo_code_discount"
    ), // We want to track this number not a percentage

    /**
     * Unlike PROMO_CODE_TYPE, this one sets an AppsFlyer key as well as a Firebase key.
     */
    PROMO_CODE_NAME(appsFlyer = "promo_code_name", firebase = "promo_code_name"),
    PROMO_CODE_TYPE(firebase = "promo_code_type"),

    // In-App message
    PROMO_IN_APP_MESSAGE_ACTION(firebase = "promo_code_in_app_action"),
    PROMO_IN_APP_MESSAGE_CODE(firebase = "promo_code"),

    // Promoted offer banner
    PROMOTED_OFFER_BANNER_ACTION(firebase = "offer_banner_action"),

    // Push
    PUSH_MESSAGE_LOCATION(firebase = "message_location"), // Values reference CommsPrefsState, PushNotificationsFragment, OfferDetailFragment
    PUSH_MESSAGE_DECISION(firebase = "decision"), // Values reference CommsPrefsScreenState, PushNavigateAwayDialog
    /**
     * This pair uses the same Firebase keys as PUSH_MESSAGE_LOCATION and PUSH_MESSAGE_DECISION
     * (message_location and decision). The entries are separate only in code; each backend sees
     * one key name for both.
     */
    PUSH_SYSTEM_LOCATION(firebase = "message_location"), // Values reference PushBatchNotifier
    PUSH_SYSTEM_DECISION(firebase = "decision"), // Values reference PushBatchNotifier
    PUSH_TOGGLE_CHANGED(firebase = "push_toggle_new_val"), // Boolean value where true = toggle changed from off to on


    // Search
    SEARCH_CHECK_IN_DATE(appsFlyer = "af_date_a", firebase = "date_a"),
    SEARCH_CHECK_OUT_DATE(appsFlyer = "af_date_b", firebase = "date_b"),
    SEARCH_DESTINATION(appsFlyer = "af_destination_b", firebase = "destination"),
    SEARCH_LATITUDE(appsFlyer = "af_latitude", firebase = "latitude"),
    SEARCH_LIST_ACTION(firebase = "list_search_action"),
    SEARCH_LONGITUDE(appsFlyer = "af_longitude", firebase = "longitude"),
    SEARCH_MAP_ACTION(firebase = "map_search_action"),
    SEARCH_MAP_PIN_VIEWED(firebase = "was_pin_viewed_previously"),
    /**
     * num_adults and num_children are also Facebook keys of the CHECKOUT_NUM_ entries. Here they
     * are Firebase keys, so they are in different backends and do not overlap.
     */
    SEARCH_OCCUPANCY_ADULTS(appsFlyer = "af_num_adults", firebase = "num_adults"),
    SEARCH_OCCUPANCY_CHILDREN(appsFlyer = "af_num_children", firebase = "num_children"),
    SEARCH_OCCUPANCY_ROOMS(appsFlyer = "num_rooms", firebase = "num_rooms"),
    SEARCH_PLACE_ID(appsFlyer = "place_id", firebase = "place_id"),
    SEARCH_RESULTS_COUNT(appsFlyer = "num_results", firebase = "num_results"),
    /**
     * Paired by name with the SearchType object below, and SEARCH_ACTION with SearchAction. Both
     * sets of values are strings.
     */
    SEARCH_TYPE(firebase = "search_type"),
    SEARCH_ACTION(firebase = "search_action"),
    SEARCH_FILTERS_AMENITIES(firebase = "amenities_filters"),
    SEARCH_FILTERS_DESTINATION(firebase = "destination_filters"),
    SEARCH_FILTERS_HOLIDAY_TYPE(firebase = "holiday_type_filters"),
    SEARCH_FILTERS_LUX_PLUS(firebase = "lux_plus_filters"),
    SEARCH_LISTING_PAGE_VALUE(firebase = "listing_page_value"),
    SEARCH_SORT_METHOD(firebase = "sort_method"),

    // Stories
    STORY_TYPE(firebase = "story_type"),
    /**
     * Each story key is Firebase-only. StoryType, StorySwipeType, StoryAction and StoryEndButton
     * below hold the value strings.
     */
    STORY_ID(firebase = "story_id"),
    STORY_NEW(firebase = "new_story"),
    STORY_SWIPE_TYPE(firebase = "swipe_story_type"),
    STORY_ACTION(firebase = "story_action"),
    STORY_END_BTN(firebase = "end_stories_btn"),

    // Bottom tab bar
    TAB_BAR_ITEM(firebase = "item"),
    // Travel Preferences
    // The way in which a traveler answers questions and how questions are presented.
    TRV_PREF_ANS_MODE(firebase = "trvl_pref_ans_mode"),
    // trigger used to open travel prefs
    TRV_PREF_TRIGGER(firebase = "trvl_pref_trigger"),
    // trigger used to change travel prefs answer
    TRV_PREF_ANS_TRIGGER(firebase = "trvl_pref_ans_trigger"),
    // trigger used to clear travel prefs answer
    TRV_PREF_CLEAR_TRIGGER(firebase = "trvl_pref_clear_trigger"),
    // Which holiday types have been selected.
    TRV_PREF_HOLIDAY_TYPES(firebase = "trvl_holiday_types"),
    // Which destinations have been selected.
    TRV_PREF_DESTINATIONS(firebase = "trvl_destinations"),
    // Which hotel brands have been selected.
    TRV_PREF_HOTEL_BRANDS(firebase = "trvl_hotel_brands"),
    // Which occupancy have been selected.
    TRV_PREF_OCCUPANCY(firebase = "trvl_occupancy"),
    // Which question has been answered.
    TRV_PREF_DELETED_ANS(firebase = "trvl_pref_ques"),
    // Question unanswered count
    TRV_PREF_UNANSWERED_COUNT(firebase = "count_unansr_ques"),
    // trigger used when clicking on link update preferences in toast
    TRV_PREF_TAP_ON_LINK_TRIGGER(firebase = "trvl_pref_set_pref_trigger"),

    // UTM
    UTM_MEDIUM(firebase = "medium"),
    /**
     * These UTM keys are plain words (medium, source, campaign) with no utm prefix, and they exist
     * for Firebase only.
     */
    UTM_SOURCE(firebase = "source"),
    UTM_CAMPAIGN(firebase = "campaign"),

    // Currency change
    FROM_COUNTRY_CODE(firebase = "from_country_code"),
    /**
     * Paired by name with RegionSwitchTrigger below. FROM_COUNTRY_CODE and TO_COUNTRY_CODE
     * describe the switch from both sides.
     */
    REGION_SWITCH_TRIGGER(firebase = "region_switch_trigger"),
    TO_COUNTRY_CODE(firebase = "to_country_code"),

    // Change preferred airport flow
    OLD_DEPARTURE_AIRPORT(
        appsFlyer = "old_departure_airport",
        firebase = "old_departure_airport"
    ),
    /**
     * Like OLD_DEPARTURE_AIRPORT and FLIGHT_PRICE_SHOWN, this uses the same string for AppsFlyer
     * and Firebase.
     */
    NEW_DEPARTURE_AIRPORT(
        appsFlyer = "new_departure_airport",
        firebase = "new_departure_airport"
    ),
    FLIGHT_PRICE_SHOWN(
        appsFlyer = "flight_price_shown",
        firebase = "flight_price_shown"
    ),

    // ATOL
    ATOL_OVERLAY_TRIGGER(firebase = "atol_overlay_trigger"),
    /**
     * A separate key from CAROUSEL_INDEX, so map carousel positions and other carousel positions
     * get different names.
     */
    MAP_CAROUSEL_INDEX(firebase = "map_carousel_index"),

    // Marketing Banner
    MARKETING_BANNER_SLIDE_NAME(firebase = "slide_name"),
    /**
     * slide_order is unique here, but MARKETING_BANNER_SLIDE_NAME shares slide_name with
     * SLIDE_NAME. Both entries give the same Firebase key.
     */
    MARKETING_BANNER_SLIDE_ORDER(firebase = "slide_order"),

    // Frequent Flyer
    FREQUENT_FLYER_USE_POINTS(firebase = "points_used"),
    FREQUENT_FLYER_GIVEN_DISCOUNT(firebase = "given_discount"),
    FREQUENT_FLYER_TYPE(firebase = "frequent_flyer_type"),
    FREQUENT_FLYER_USE_DISCOUNT_VALUE(firebase = "frequent_flyer_use_discount"), // mmf control or feature
    CURRENT_PRICE(firebase = "current_price"),
    SUGGESTED_PRICE(firebase = "suggested_price"),
    /**
     * Paired by name with the RoomUpgradeDecision object below.
     */
    UPGRADE_DECISION(firebase = "room_upgr_decision"),

    CONTACT_OPTION(firebase = "contact_option"), // Email/Phone
    EXPAND_MAP_TRIGGER(firebase = "expand_map_trigger"), // see ExpandMapTrigger

    HOTEL_NAME(firebase = "hotel_name"),
    IN_STAY_PAGE_ACTION(firebase = "in_stay_page_action"),
    IN_STAY_PAGE_ROOM_ACTION(firebase = "in_stay_room_action"),
    IN_STAY_PAGE_TRIGGER(firebase = "in_stay_page_trigger"),
    /**
     * ROOM_INDEX and ROOM_NAME identify a room separately, by position and by name.
     */
    ROOM_INDEX(firebase = "room_index"),
    ROOM_NAME(firebase = "room_name"),

    OCCUPANCY_PAGE_TYPE(firebase = "occupancy_page_type"),

    // Automatic currency conversion
    AUTOMATIC_CONVERSION_AMOUNT(firebase = "automatic_conversion_amount"), // Double type

    // Notification Centre
    NOTIFICATION_ACTION(firebase = "action"),
    NOTIFICATION_CENTRE_TRIGGER(firebase = "notification_centre_trigger"),
    NOTIFICATION_COUNT_NEW(firebase = "new_notifications_amount"),
    NOTIFICATION_TYPE(firebase = "notification_type"),
    OPEN_ALERT_TRIGGER(firebase = "open_alert_trigger"),
    /**
     * The semicolon after the last entry ends the entry list. Kotlin needs it before the enum body
     * can declare the nested objects that follow.
     */
    VIEW_AMENITIES_TRIGGER(firebase = "view_amenities_trigger");

    /**
     * The nested objects are plain singletons scoped in the enum, not entries, and are reached as
     * AnalyticsParam.ATOLTrigger.SEARCH. Their const vals are compile-time constants copied into
     * the code that uses them, so a changed string takes effect there only after that code is
     * recompiled.
     */
    object ATOLTrigger {
        const val DESTINATION_LISTING = "destination_listing"
        const val EXPLORE_ATOL_BANNER = "explore_atol_banner"
        const val HOLIDAY_LISTING = "holiday_type_listing"
        const val OFFER_HEADER = "offer_header"
        const val OFFER_ROOMS = "offer_rooms"
        const val PACKAGES_TAB = "packages_tab"
        const val SEARCH = "search"
        const val SELECT_PACKAGE = "select_package"
        const val SELECT_ROOM = "select_room"
        const val TOP_HOTELS_LISTING = "top_hotel_offers_listing"
        const val ULTRA_LUX_LISTING = "ultra_lux"
    }

    /**
     * Unlike the other value objects, these strings are capitalised. Any comparison against them
     * must match the case exactly.
     */
    object AuthMethod {
        const val GOOGLE = "Google"
        const val FACEBOOK = "Facebook"
        const val EMAIL = "Email"
        const val OTP = "Otp"
    }

    object AuthTrigger {
        const val FIRST_LAUNCH = "first_launch"
        const val MY_ESCAPES = "my_escapes"
        const val BOOK_OFFER = "book_offer"
        const val TRIP_PLANNER = "trip_planner"
        const val EXPLORE_PAGE = "explore_page"
        const val ACCOUNT_PAGE = "account_page"
        const val TRAVEL_PREFS = "travel_preferences"
    }

    /**
     * The constant names do not match their strings, so search for the constant, not the value.
     */
    object CallSupportNumber {
        const val LOCAL = "sales"
        const val INTERNATIONAL = "support"
    }

    object RegionSwitchTrigger {
        const val EXPLORE = "explore"
        const val ACCOUNT = "account_tab"
    }

    object ProtectionTrigger {
        const val CHECKOUT = "checkout"
        const val FLASH_PROTECTION_OVERLAY = "flash_protection_overlay"
        const val FLASH_CANCELLATION_OVERLAY = "flash_cancellation_overlay"
    }

    object OtpLoginTrigger {
        const val RESET_PASSWORD = "reset_password"
    }

    /**
     * Values used for [AnalyticsParam.ITEM_CATEGORY]
     */
    object ItemCategory {
        /**
         * CANCELLATION_PROTECTION and INSURANCE are the same strings as the entries of the same
         * name in ItemSubCategory. CANCELLATION_PROTECTION is also the string of
         * ItemName.CANCELLATION_PROTECTION.
         */
        const val CANCELLATION_PROTECTION = "bookingProtection"
        const val INSURANCE = "insuranceitems"
        const val HOTEL = "hotel"
        const val MEMBERSHIP = "membership"
        const val TOUR = "tour"
    }

    object ItemSubCategory {
        /**
         * FLASH is the same string as ItemCategory.HOTEL. For flash offers, the category and
         * sub-category values read alike.
         */
        const val FLASH = "hotel"
        const val LPC = "tactical_ao_hotel"
        const val BEDBANK = "bedbank_hotel"
        const val LME = "last_minute_hotel"
        const val INSURANCE = "insuranceitems"
        const val CANCELLATION_PROTECTION = "bookingProtection"
        const val LUXURY_PLUS = "luxury_plus"
        const val TOUR = "tour"
    }

    object ItemName {
        /**
         * Shares its string with ItemCategory.CANCELLATION_PROTECTION. LUX_PLUS is luxplus, while
         * ItemSubCategory.LUXURY_PLUS is luxury_plus.
         */
        const val CANCELLATION_PROTECTION = "bookingProtection"
        const val LUX_PLUS = "luxplus"
    }

    object OfferType {
        /**
         * Most of these values join two parts with a slash, for example hotel/tacticalAOHotel for
         * LPC. CRUISE is a single word.
         */
        const val FLASH = "hotel/hotel"
        const val LPC = "hotel/tacticalAOHotel"
        const val BEDBANK = "hotel/bedbankHotel"
        const val LME = "hotel/lastMinuteHotel"
        const val CRUISE = "cruise"
        const val BUNDLE_AND_SAVE = "hotel/bundleAndSave"
        const val TOUR = "tour/tour"
    }

    /**
     * CAROUSEL_TILE and LISTING_PAGE_TILE are the same strings as the matching constants in
     * ViewAmenitiesTrigger. The first two ViewInclusionsTrigger listing values also overlap with
     * this object.
     */
    object CampaignTagLocation {
        const val CAROUSEL_TILE = "carousel_tile"
        const val LISTING_PAGE_TILE = "listing_page_tile"
        const val OFFER_DETAILS = "offer_details"
        const val LUX_MOMENT = "lux_moment"
    }

    object AbandonedCart {
        const val COMPONENT_EXPLORE = "explore_component"
        const val DECISION_CANCEL = "cancel"
        /**
         * The decision values are cancel and remove_forever, and COMPONENT_EXPLORE is
         * explore_component, the same string as the EXPLORE_COMPONENT key.
         */
        const val DECISION_REMOVE = "remove_forever"
    }

    object AbandonedPage {
        const val SELECT_ROOM = "select_room"
        const val DURATION_LE = "LE_duration"
        const val LISTING_HOLIDAY = "holiday_type_listing"
        const val LISTING_DESTINATION = "destination_listing"
        const val LISTING_ULTRA_LUX = "ultra_lux"
        const val DURATION_BNCDL = "bncdl_duration"
        const val CALENDAR_MONTHLY = "monthly_calendar"
        const val CALENDAR_YEARLY = "yearly_calendar"
        const val AVAILABLE_ROOMS = "available_rooms"

    }

    /**
     * Both values are strings, with no link in code to BnblType below.
     */
    object BnblTrigger {
        const val PACKAGE_OPTION_ROOM = "package_option_room"
        const val OFFER_PAGE_ROOMS = "offer_page_rooms"
    }

    object BnblType {
        const val BNBL_REGULAR = "bnbl_regular"
        const val BNBL_GIFT = "bnbl_gift"

        /**
         * A when over the order type. BNBL gives bnbl_regular, Gift gives bnbl_gift, and any other
         * OrderType falls to the else branch and returns an empty string. The result is never
         * null, so callers get a String even for order types that are not BNBL.
         */
        fun fromOrderType(orderType: CreateOrderRequest.OrderType): String = when (orderType) {
            CreateOrderRequest.OrderType.BNBL -> BNBL_REGULAR
            CreateOrderRequest.OrderType.Gift -> BNBL_GIFT
            else -> ""
        }
    }

    /**
     * FIND_NEXT_ESCAPE and SOMETHING_ELSE are the same strings as ContentList's
     * FIND_NEXT_ESCAPE_COMPONENT and LOOKING_FOR_SOMETHING_ELSE_COMPONENT.
     */
    object ComponentType {
        const val FIND_NEXT_ESCAPE = "find_your_next_escape"
        const val SOMETHING_ELSE = "looking_for_something_else"
        const val SEARCH_TAB = "search_tab"
    }

    object ContactOption {
        const val EMAIL = "email"
        const val PHONE = "phone"
    }


    // AppsFlyer
    object ContentList {
        // Used on the Explore Carousels
        const val HOLIDAY_TYPE_CAROUSEL = "holiday_type_carousel"
        /**
         * Several values here are also held by the Explore object at the end of the file.
         * Comparing strings finds a match whichever object the value came from.
         */
        const val TOURS_CAROUSEL = "tours_carousel"
        const val CRUISES_CAROUSEL = "cruises_carousel"
        const val EXPLORE_HOTELS_CAROUSEL = "explore_hotels_carousel"
        const val EXPLORE_TOUR_CAROUSEL = "explore_tours_carousel"
        const val EXPLORE_CRUISE_CAROUSEL = "explore_cruises_carousel"
        const val ULTRA_LUX_CAROUSEL = "ultra_lux_carousel"
        const val HOTEL_OFFER_PAGE_CAROUSEL = "hotel_offer_page_carousel"
        const val ABANDONED_CART_CAROUSEL = "abandoned_cart"
        const val HOTEL_OFFER_PAGE_TOP_OFFERS_CAROUSEL = "offer_detail_top_offers_carousel"
        const val TOP_HOTEL_OFFERS_CAROUSEL = "top_hotel_offers_carousel"
        const val RECENTLY_VIEWED_CAROUSEL = "recently_viewed_carousel"
        const val NOTIFICATION_CENTRE_BELL = "notification_centre_bell"
        const val MARKETING_BANNER = "marketing_banner"
        const val IN_STAY_PAGE_EXPERIENCE_CAROUSEL = "in_stay_page_experience_carousel"

        // Components
        const val FIND_NEXT_ESCAPE_COMPONENT = "find_your_next_escape"
        const val LOOKING_FOR_SOMETHING_ELSE_COMPONENT = "looking_for_something_else"
        const val TRENDING_DESTINATIONS_COMPONENT = "trending_destinations"
        const val GIFT_CARD_BANNER = "gift_card_banner"
        /**
         * RECENTLY_VIEWED_LIST and LISTING_RECENTLY_VIEWED below hold the same string.
         * LISTING_TOP_HOTELS and TOP_HOTELS_LIST both hold top_hotels_page. Each pair gives one
         * value and cannot be told apart.
         */
        const val RECENTLY_VIEWED_LIST = "recently_viewed_listing_page"
        const val LISTING_TOP_HOTELS = "top_hotels_page"
        const val TOP_HOTELS_LIST = "top_hotels_page"

        // Attraction (Experience) pages
        const val EXPERIENCE_BOOKING_CAROUSEL = "experience_booking_carousel"
        const val EXPERIENCE_LOCATION_CAROUSEL = "experience_location_carousel"
        const val EXP_EARLY_ACCESS_CAROUSEL = "exp_early_access_carousel"

        // Search
        const val SEARCH_LIST = "search_list"
        const val MAP_LIST = "map_search"

        //Explore
        const val LERE_EXPLORE_TOP_PICKS = "lere_explore_top_picks"


        // Listings
        const val LISTING_HOLIDAY = "holiday_type_page"
        const val LISTING_RECENTLY_VIEWED = "recently_viewed_listing_page"
        const val LISTING_DESTINATION = "destination_page"
        const val LISTING_ULTRA_LUX = "ultra_lux"
    }

    // SHARED ITEM/TOP LEVEL
    // Represents the flow on which the customer is on
    object CurrentPage {
        /**
         * SELECT_ROOM, SELECT_PACKAGE and TRAVELLER_DETAILS are also in NextPage, so one page
         * string can fill either CURRENT_PAGE or NEXT_PAGE.
         */
        const val OFFER_PAGE = "offer_page"
        const val TRAVELLER_DETAILS = "traveller_details"
        const val SELECT_ROOM = "select_room"
        const val SELECT_PACKAGE = "select_package"
        const val PACKAGES_TAB = "packages_tab"
        const val BNCDL = "bncdl"
        const val MONTHLY_CALENDAR = "monthly_calendar"
    }

    object DeleteDestinationAlertTrigger {
        const val COMMS_PREF = "comms_pref"
        const val SEARCH = "search"
        const val TRAVEL_PREF = "travel_pref"
    }

    object AddDestinationAlertTrigger {
        const val ADD_ALERTS_PROMPT = "add_alerts_prompt"
        const val SEARCH_BELL_BUTTON = "search_bell_button"
        const val TRAVEL_PREF_ONBOARDING = "travel_pref_onboarding"
        const val TRAVEL_PREF_ACCOUNT_TAB_PRMT = "travel_pref_account_tab_prmt"
    }

    object DestinationAlertDecision {
        /**
         * The close choice is recorded as the single letter x, not the word close used by other
         * decision objects.
         */
        const val CLOSE = "x"
        const val MAYBE_LATER = "maybe_later"
        const val SETUP_ALERTS = "setup_alerts"
    }

    object ExpandMapTrigger {
        const val IN_STAY_LOCATION_SECTION = "in_stay_location_section"
        const val OFFER_A_LOCATION_TAB = "offer_a_location_tab"
        const val OFFER_B_LOCATION_SECTION = "offer_b_location_section"
    }

    /**
     * Just two flow values, offer and room.
     */
    object FlowType {
        const val OFFER = "offer"
        const val ROOM = "room"
    }

    object GiftCardPageTrigger {
        const val EXPLORE_BANNER = "explore_banner"
        const val ACCOUNT_TAB = "account_tab"
    }

    object GiftCardRedeemTrigger {
        const val GIFT_CARD_PAGE = "gift_card_page"
        const val ORDER_PAYMENT_PAGE = "order_payment"
    }

    object InStayPageAction {
        const val CREATE_CALENDAR_EVENT = "create_calendar_event"
        const val VIEW_OFFER = "view_offer"
        const val MANAGE_BOOKING = "manage_booking"
    }

    object InStayPageRoomAction {
        const val RENAME_ROOM = "rename_room"
        const val VIEW_ROOM_DETAILS = "view_room_details"
    }

    object InStayPageTrigger {
        // Triggered by the in-stay trips deeplink
        const val IN_STAY_UPCOMING_ESCAPES = "in_stay_upcoming_escapes"
        // Triggered by an external in-stay link
        const val EXTERNAL_LINK = "in_stay_upcoming_escapes"

        /**
         * The two constants above both hold in_stay_upcoming_escapes, so the deeplink trigger and
         * the external-link trigger give the same value. PREPARE_CHECK_IN here is
         * get_ready_for_trip_push, which differs from NotificationType.PREPARE_CHECK_IN.
         */
        const val PREPARE_CHECK_IN = "get_ready_for_trip_push"
        const val REMINDER_TO_USE_INCLUSIONS_PUSH = "reminder_to_use_inclusions_push"
        const val PREPARE_CHECK_OUT = "prepare_check_out"
    }

    object LuxPlusDecision {
        /**
         * JOIN, WONT_JOIN and CLOSE share close with LuxPlusModalButton.CLOSE, so one string can
         * appear under either LUX_PLUS_JOIN_DECISION or LUX_PLUS_MODAL_BUTTON.
         */
        const val JOIN = "join"
        const val WAIT_FOR_GENERAL_RELEASE = "wait_for_general_release"
        const val WONT_JOIN = "wont_join"
        const val CLOSE = "close"
    }

    object LuxPlusInfoTrigger {
        const val PRICE_TAG = "price_tag"
        const val PRICE_COMPONENT = "price_component" // aka price section "lux plus info view"
        const val BONUS_INCLUSIONS_TAG = "bonus_inclusions_tag"
        const val MEMBER_ONLY_OFFER_TAG = "member_only_offer_tag"
        const val EARLY_ACCESS_TAG = "early_access_tag"
        const val OFFER_BANNER_EARLY_ACCESS = "offer_banner_early_access"
        const val SEARCH_GENERAL_BANNER = "search_general_banner"
    }

    object LuxPlusModalButton {
        const val JOIN_LUX_PLUS = "join_luxplus"
        const val VIEW_OFFER = "view_offer"
        const val CANCELLATION_POLICY = "cancellation_policy"
        const val TERMS_AND_CONDITIONS = "t&c"
        const val CLOSE = "close"
        const val LEARN_MORE = "learn_more"
    }

    object LuxPlusModalVariation {
        const val MEMBER_PRICING = "member_pricing"
        const val MEMBER_ONLY = "member_only"
        const val EARLY_ACCESS = "early_access"
        const val BONUS_INCLUSIONS = "bonus_inclusions"
        /**
         * The fallback value for when no specific variation applies.
         */
        const val GENERAL_VAR = "general_var" // where we don't know specific variation
    }

    object NextPage {
        const val TRAVELLER_DETAILS = "traveller_details"
        const val SELECT_ROOM = "select_room"
        const val SELECT_PACKAGE = "select_package"
        const val AUTHENTICATION = "authentication"
    }

    object NotificationAction {
        const val BOOK_OFFER = "book_offer"
        const val VIEW_OFFER = "view_offer"
    }

    object NotificationCentreTrigger {
        const val EXPLORE_BELL = "explore_bell"
        const val ACCOUNT_BELL = "account_bell"
    }

    object NotificationType {
        /**
         * The constant names differ from their strings (PREPARE_21_DAYS is
         * prepare_experiences_upsell, for example). PREPARE_CHECK_OUT is the same string as
         * InStayPageTrigger.PREPARE_CHECK_OUT.
         */
        const val PREPARE_CHECK_IN = "prepare_last_day"
        const val PREPARE_CHECK_OUT = "prepare_check_out"
        const val PREPARE_21_DAYS = "prepare_experiences_upsell"
        const val PLAN_JOURNEY = "plan_journey"
        const val DREAM_INTRO = "dream_intro"
        const val ABANDONED_CART = "abandonedcart_self_service"
        const val OFFER_END_REMINDER = "oer_last_chance"
    }

    object NumberOfInstalments {
        /**
         * Ints, not strings: 1 for a single payment and 2 for deposit plus balance.
         */
        const val ONE_PAYMENT = 1
        const val DEPOSIT_TWO_PAYMENTS = 2
    }

    object OfferShareLocation {
        const val OFFER_PAGE = "offer_page"
        const val STORIES = "stories"
    }

    object PromoPromptChoice {
        const val CLOSE = "close"
        const val COPY = "copy_code"
        const val NOT_INTERESTED = "not_interested"
    }

    object PromotedBannerAction {
        const val DISMISS = "dismiss"
        const val CHANGE_DURATION = "change_duration"
        const val CHANGE_DATES = "change_dates"
        const val VIEW_PROMOTION_DETAILS = "view_promotion_details"
    }

    object PushMessageDecision {
        const val ENABLE = "enable"
        const val DISABLE = "disable"
        const val LATER = "later"
        const val SETTINGS = "settings"
        const val CLOSE = "close"
    }

    object PushMessageLocation {
        /**
         * Each value records which screen asked for push permission. The trailing comments give
         * the screen, and the strings never state it.
         */
        const val OFFER = "offer" // Push message was requested from the offer page - showing toggle/prompt
        const val COMM_PREFS_PAGE = "comms_pref_page" // Push message was requested from comms prefs screen - showing toggle
        const val PUSH_NOTIFICATIONS = "push_notifications" // Push message was requested from the push notifications screen - showing dialog
        const val WATCH_LIST_SEARCH = "watch_list_search" // Push message was requested from the search in watch list component
    }

    object RefreshExpiredOrderDecision {
        const val CONTINUE_BOOKING = "continue_booking"
        const val BACK_TO_OFFER = "back_to_offer"
    }

    object RoomUpgradeDecision {
        const val DONT_UPGRADE = "dont_upgrade"
        const val UPGRADE = "upgrade"
        /**
         * The exit value is exit_checkout.
         */
        const val EXIT_CHECKOUT = "exit_checkout" // also sometimes known as cancel
    }

    object SearchAction {
        /**
         * Each value names the control that started a search refresh, from the landing view to the
         * chips.
         */
        const val LANDING = "search_landing"
        const val MAP_MOVEMENT = "map_movement"
        const val DATE_CHIP = "date_chip"
        const val OCCUPANCY_CHIP = "occupancy_chip"
        const val FILTERS_CHIP = "filters_chip"
    }

    object SearchType {
        const val GEO_SEARCH = "geo_search"
        const val PROPERTY_SEARCH = "property_search"
        const val TOP_HOTELS = "top_hotels"
        /**
         * The same string as ContentList.LISTING_ULTRA_LUX and AbandonedPage.LISTING_ULTRA_LUX.
         */
        const val ULTRA_LUX = "ultra_lux"
        const val HOLIDAY_TYPE = "holiday_type"
    }

    object StoryAction {
        const val VIEW_OFFER = "view_offer"
    }

    object StoryEndButton {
        const val EXIT = "exit_stories"
        const val RESTART = "restart_watching"
    }

    object StorySwipeType {
        const val NEXT = "next"
        const val PREVIOUS = "prev"
    }

    object StoryType {
        const val OFFER = "offer"
    }

    object SupportTrigger {
        // Pages
        const val ACCOUNT_TAB = "account_tab"
        /**
         * Several page values here (offer_page, select_room, select_package, explore) are the same
         * strings as in other objects. Only the key they are paired with tells them apart.
         */
        const val EXPLORE = "explore"
        const val LISTING_PAGE = "listing_page"
        const val TRIPS = "my_trips"
        const val IN_STAY_PAGE = "in_stay_page"
        const val APP_REVIEW_POPUP = "app_review_popup"
        // BNCDL pages
        const val OFFER_PAGE = "offer_page"
        const val SELECT_ROOM = "select_room"
        const val SELECT_PACKAGE = "select_package"
        const val ROOM_PAGE = "room_page"
        // Checkout
        const val CHECKOUT_TRAVELER_DETAILS = "checkout_step1_traveller_details"
        /**
         * The two checkout values encode the step number in the string: step1 and step2.
         */
        const val CHECKOUT_PAYMENT_DETAILS = "checkout_step2_pay"
        // Error
        const val PAYMENT_OR_BOOKING_ERROR = "payment_or_booking_error"
        const val OTP_VERIFICATION = "otp_verification"
        const val AVAILABILITY_CALENDAR_MONTHLY = "check_availability_monthly_calendar"
        const val AVAILABILITY_CALENDAR_YEARLY = "check_availability_yearly_calendar"

        // Old pages
        const val HOTEL_AND_FLIGHT_BOOKING = "hotel_and_flight_booking"
        const val SUPPORT_TAB = "support_tab"
        const val BNBL = "bnbl"
    }

    object TrendingDestinationLocation {
        /**
         * The same strings as ATOLTrigger.SEARCH and RegionSwitchTrigger.EXPLORE. This object adds
         * search_results.
         */
        const val EXPLORE = "explore"
        const val SEARCH_RESULTS = "search_results"
        const val SEARCH = "search"
    }

    object WatchlistTrigger {
        const val PUSH = "push"
        const val EMAIL = "email"
        const val IN_APP_MESSAGE = "in_app_message"

        /**
         * Uses exact, case-sensitive string equality. email and push return true, while
         * in_app_message and any other string, including Push, return false.
         */
        fun isEmailOrPush(trigger: String): Boolean {
            return trigger == EMAIL || trigger == PUSH
        }
    }

    object ViewAmenitiesTrigger {
        const val CAROUSEL_TILE = "carousel_tile"
        const val LISTING_PAGE_TILE = "listing_page_tile"
        const val PACKAGE = "package"
    }

    /**
     * LISTING_TILE is listing_page_tile, the same string as CampaignTagLocation.LISTING_PAGE_TILE.
     */
    object ViewInclusionsTrigger {
        const val LISTING_TILE = "listing_page_tile"
        const val STORIES = "stories"
        const val OFFER_PAGE = "offer_page"
        const val ROOM_PAGE = "room_page"
        const val SELECT_PACKAGE_PAGE = "select_package_page"
    }

    object TravelPreferencesPageTrigger {
        const val ONBOARDING_FROM_ACCOUNT = "acnt_tab_trvl_prompt"
        const val EDIT = "acnt_tab_trvl_page"
        const val ONBOARDING = "onboarding"
        const val EDIT_FROM_EXPLORE_DESTINATIONS = "exp_destinations"
        const val EDIT_FROM_EXPLORE_HOLIDAY_TYPES = "exp_holiday_types"
        /**
         * This value is lere_explore_top_picks, but
         * TravelPreferencesEditTrigger.EXPLORE_LERE_TOP_PICKS below is lere_exp_top_picks. The
         * page trigger and the edit trigger for that origin give different strings.
         */
        const val EDIT_FROM_EXPLORE_LERE = "lere_explore_top_picks"
    }

    object TravelPreferencesEditTrigger {
        const val EXPLORE_DESTINATIONS = "exp_destinations"
        const val EXPLORE_HOLIDAY_TYPES = "exp_holiday_types"
        const val EXPLORE_LERE_TOP_PICKS = "lere_exp_top_picks"
        const val SEARCH_TAB_DESTINATIONS = "search_tab_destinations"
        /**
         * The exp_destinations and exp_holiday_types strings match the page-trigger object above.
         * The search_ values exist only here.
         */
        const val SEARCH_EMPTY_DESTINATIONS = "search_empty_destinations"
    }

    // Travel Preference type answered
    object TravelPreferenceDestinationType {
        /**
         * Two values tell a destination the user chose from one picked from a popular list.
         */
        const val USER = "user_destination"
        const val POPULAR = "popular_destination"
    }

    object TravelPreferencesAnswerMode {
        /**
         * Marks whether the traveller is answering for the first time (new) or changing an
         * existing answer (edit).
         */
        const val NEW = "new"
        const val EDIT = "edit"
    }

    object Explore {
        /**
         * Every value here is also in ContentList: ULTRA_LUX_CAROUSEL, TOP_HOTEL_OFFERS_CAROUSEL,
         * TOURS_CAROUSEL, HOLIDAY_TYPE_CAROUSEL, both experience carousels and CRUISES_CAROUSEL.
         * Changing one string without the other makes the two objects disagree.
         */
        const val ULTRA_LUX_CAROUSEL = "ultra_lux_carousel"
        const val TOP_HOTELS = "top_hotel_offers_carousel"
        const val TOURS_CAROUSEL = "tours_carousel"
        const val HOLIDAY_TYPES = "holiday_type_carousel"
        const val EXPERIENCE_LOCATION_CAROUSEL = "experience_location_carousel"
        const val EXPERIENCE_BOOKING_CAROUSEL = "experience_booking_carousel"
        const val CRUISES_CAROUSEL = "cruises_carousel"
    }
}
