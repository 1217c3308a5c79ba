/*
 * Maps each app analytics event to the event name that each of three tracking platforms
 * (AppsFlyer, Firebase and Facebook) should receive for it. A caller picks one entry and hands it
 * to AnalyticsManager.send together with its AnalyticsParam values. The entry itself carries only
 * the per-platform names, never parameters. An entry sets only the platforms it names, and any
 * name it omits stays null. The companion object adds one shared constant.
 */
package com.bravaren.android.jupiter.analytics

/**
 * Each constructor argument defaults to null, so an entry passes only the names it has, as named
 * arguments, and every entry below sets at least one. Five entries (SIGNUP, VIEW_OFFER,
 * CHECKOUT_START, COMPLETE_PURCHASE and CHECKOUT_ADD_TO_CART) set all three. Those five use the
 * af_ and fb_mobile_ names predefined by the AppsFlyer and Facebook SDKs, next to Firebase's
 * recommended names.
 */
enum class AnalyticEvent(val appsFlyer: String? = null,
                         val firebase: String? = null,
                         val facebook: String? = null) {
    SIGNUP(appsFlyer = "af_complete_registration", firebase =  "sign_up", facebook = "fb_mobile_complete_registration"),

    /**
     * APP_BACKGROUND and APP_FOREGROUND are the only entries with no Firebase name; every other
     * entry sets one.
     */
    APP_BACKGROUND(appsFlyer = "application_background"),

    APP_FOREGROUND(appsFlyer = "app_enter_foreground"),

    APP_FIRST_OPEN(appsFlyer = "af_app_first_open", firebase = "app_first_open"),

    LOGIN(appsFlyer = "af_login", firebase = "login"),

    SEARCH_RESULT(appsFlyer = "af_search", firebase = "search_hotel_list"),

    SEARCH_MAP(appsFlyer = "af_map_hotel_search", firebase = "search_hotel_map"),

    /**
     * Firebase-only entries like this one make up most of the list; adding an AppsFlyer or
     * Facebook name later means passing one more named argument.
     */
    VIEW_OFFER_IN_LIST(firebase = "view_item_list"),

    VIEW_OFFER(appsFlyer = "af_content_view", firebase = "view_item", facebook = "fb_mobile_content_view"),

    SELECT_ROOM(appsFlyer = "af_select_room", firebase = "select_room"),

    CHECK_AVAILABILITY(appsFlyer = "af_check_availability_hotel", firebase = "check_availablity_hotel"),

    /**
     * APPLY_PROMO_CODE uses the identical string for AppsFlyer and Firebase, as do FAILED_BOOKING,
     * FAILED_PAYMENT, FLIGHT_INFO_BANNER_OPENED and DEPARTURE_AIRPORT_SELECTED, so one name finds
     * the event on both platforms.
     */
    APPLY_PROMO_CODE(appsFlyer = "apply_promo_code", firebase = "apply_promo_code"),

    CHOOSE_DATES(appsFlyer = "af_choose_dates", firebase = "choose_dates"),

    CHECKOUT_START(appsFlyer =  "af_initiated_checkout", firebase =  "begin_checkout", facebook =  "fb_mobile_initiated_checkout"),

    /**
     * The traveller-details step reports under Firebase's add_shipping_info name, so a platform
     * name need not echo the constant's name; match dashboard events by these strings, not by the
     * constants.
     */
    CONFIRM_TRAVELER_DETAILS(appsFlyer =  "continue_checkout_traveller_details", firebase =  "add_shipping_info"),

    CHECKOUT_BACK_TO_STEP1(firebase =  "go_back_to_checkout_step_1"),

    CHECKOUT_VIEW_ROOM_DETAILS(firebase =  "view_room_details_checkout"),

    CHECKOUT_VIEW_INCLUSIONS(firebase =  "view_inclusions_checkout"),

    SWIPE_ROOM(firebase =  "change_room_by_swiping"),

    COMPLETE_PURCHASE(appsFlyer =  "af_purchase", firebase =  "purchase", facebook =  "fb_mobile_purchase"),

    FAILED_BOOKING(appsFlyer =  "failed_booking", firebase =  "failed_booking"),

    FAILED_PAYMENT(appsFlyer =  "failed_payment", firebase =  "failed_payment"),

    SHARE_OFFER(firebase =  "share"),

    ABANDONED_CART_DECISION(firebase =  "delete_aban_cart_decision"),

    ABANDONED_CART_CONTINUE_BOOKING(firebase =  "continue_booking_abandoned_cart"),

    ABANDONED_CART_VIEW_OFFER(firebase =  "view_offer_aban_cart"),

    ABANDONED_CART_SWIPE(firebase =  "swipe_aban_cart"),

    LUX_PLUS_VIEW_MODAL(firebase =  "view_luxplus_modal"),

    LUX_PLUS_TAP_MODAL(firebase =  "tap_luxplus_modal"),

    LUX_PLUS_DECIDE_JOIN(firebase =  "decide_join_lux_plus"),

    ONBOARDING_SKIP(firebase =  "skip_onboarding_slides"),

    ONBOARDING_NEXT(firebase =  "next_onboarding_slide"),

    APPLY_FREQUENT_FLYER_MEMBERSHIP(firebase =  "apply_frequent_flyer_earn"),

    APPLY_FREQUENT_FLYER_USE(firebase =  "apply_frequent_flyer_use"),

    APPLY_DEFAULT_OCCUPANCY(firebase =  "apply_default_occupancy"),

    UPGRADE_ROOM_DECIDE(firebase =  "decide_room_upgrade"),

    CHECKOUT_ADD_TO_CART(appsFlyer =  "af_add_to_cart", firebase =  "add_to_cart", facebook =  "fb_mobile_add_to_cart"),

    NOTIFICATION_CENTRE_VIEW(firebase =  "view_notification_centre"),

    NOTIFICATION_BELL_VIEW_NEW(firebase =  "view_bell_with_new_notifications"),

    NOTIFICATION_DELETE(firebase =  "delete_notification"),

    NOTIFICATION_DELETE_ALL(firebase =  "delete_all_notifications"),

    NOTIFICATION_OPEN(firebase =  "open_notification"),

    DELETE_DESTINATION_ALERT(firebase =  "delete_destination_alert"),

    RESET_PASSWORD_START(firebase =  "reset_password_start"),

    RESET_PASSWORD_COMPLETE(firebase =  "reset_password_complete"),

    FREE_PREVIEW_OPEN(firebase =  "open_free_preview_modal"),

    FREE_PREVIEW_START(firebase =  "start_free_preview"),

    CHOOSE_IN_STAY_ROOM_ACTION(firebase =  "choose_in_stay_room_action_sheet"),

    OPEN_EXPIRED_DESTINATION_ALERT(firebase =  "open_expired_destination_alert"),

    OPEN_EXPIRED_OFFER_PAGE(firebase =  "open_expired_offer_page"),

    TAP_CAMPAIGN_TAG(firebase =  "tap_campaign_tag"),

    ACTION_PROMO_CODE_IN_APP(firebase =  "action_promo_code_in_app_message"),

    REFRESH_ORDER_AFTER_TIMEOUT(firebase =  "decide_if_continue_booking_after_timeout"),

    ADD_CANCELLATION_PROTECTION(firebase =  "add_cancellation_protection"),

    CHOOSE_IN_STAY_ACTION(firebase =  "choose_in_stay_page_action_sheet"),

    PUSH_NOTIFICATIONS_PROMPT(firebase =  "decide_push_notifications_in_app_prompt"),

    PUSH_NOTIFICATIONS_SYSTEM_MESSAGE(firebase =  "decide_push_notifications_system_message"),

    CONTACT_HOTEL(firebase =  "contact_hotel"),

    VIEW_IN_STAY_PAGE(firebase =  "view_in_stay_page"),

    BROWSE_BY_TYPE(firebase =  "browse_by_product_type"),

    INITIATE_SUPPORT_CHAT(firebase =  "initiate_support_live_chat"),

    INITIATE_SUPPORT_LESA(firebase =  "initiate_support_lesa"),

    INITIATE_SUPPORT_CALL(firebase =  "initiate_support_call"),

    VIEW_AMENITIES_MODAL(firebase =  "view_amenities_modal"),

    VIEW_INCLUSIONS_MODAL(firebase =  "view_inclusions_modal"),

    BNBL_CHANGE_PACKAGE(firebase =  "change_package_bnbl"),

    BNBL_GIFT_INFORMATION_OVERLAY(firebase =  "open_gifting_info_modal"),

    /**
     * The AppsFlyer name is the Firebase name with an af_ prefix, as with LOGIN, SELECT_ROOM and
     * CHOOSE_DATES; other two-platform entries use unrelated names.
     */
    BNBL_DURATION(appsFlyer =  "af_start_bncdl", firebase =  "start_bncdl"),

    RENAME_ROOM_IN_STAY_PAGE(firebase =  "rename_room_in_stay_page"),

    CA_CHANGE_ROOM_AVAILABLE_ROOMS(firebase =  "change_room_available_rooms"),

    CA_VIEW_AVAILABILITY_FOR_ALL_ROOMS(firebase =  "view_availability_for_all_rooms"),

    CA_CHANGE_DATES_FOR_SOLD_OUT_ROOM(firebase =  "change_dates_for_sold_out_room"),

    CA_VIEW_DATES_FOR_SOLD_OUT_ROOM(firebase =  "view_dates_for_sold_out_room"),

    EXPLORE_HERO_SLIDE(firebase =  "click_explore_hero_slide"),

    EXPLORE_VIEW_ALL(firebase =  "view_all_explore_component"),

    ANSWER_APP_REVIEW(firebase =  "answer_app_review"),

    /**
     * Login OTP and general OTP verification each get their own start, success and failure entries
     * with distinct Firebase names, so the two flows stay apart in reports.
     */
    OTP_LOGIN_START(firebase =  "start_login_otp_verification"),

    OTP_LOGIN_SUCCESS(firebase =  "complete_login_otp_verification"),

    OTP_LOGIN_FAILED(firebase =  "fail_login_otp_verification"),

    OTP_VERIFICATION_START(firebase =  "start_otp_verification"),

    OTP_VERIFICATION_SUCCESS(firebase =  "complete_otp_verification"),

    OTP_VERIFICATION_FAILED(firebase =  "fail_otp_verification"),

    REGION_SWITCH(firebase = "region_switch_tap"),

    TAB_BAR(firebase = "tab_bar_item_click"),

    SEARCH_APPLY_FILTERS(firebase = "apply_filters_listing"),

    SEARCH_APPLY_SORTING(firebase = "apply_sorting_listing"),

    SEARCH_SWITCH_TO_LIST(firebase = "switch_to_search_list_view"),

    SEARCH_SWITCH_TO_MAP(firebase = "switch_to_search_map_view"),

    STORY_VIEW(firebase = "view_story"),

    STORY_MAIN_ACTION(firebase = "main_action_from_story"),

    STORY_FINISHED_ALL_NEW(firebase = "watched_all_new_stories"),

    STORY_TAP(firebase = "tap_story"),

    STORY_SWIPE(firebase = "swipe_story"),

    STORY_END_OF_STORIES_ACTION(firebase = "tap_btn_end_of_stories"),

    TRENDING_DESTINATION(firebase = "click_trending_destination"),

    DEEPLINK_PUSH(firebase = "deeplink_push"),

    DEEPLINK_URL(firebase = "deeplink_url"),

    INITIATE_RECENT_SEARCH(firebase = "initiate_recent_search"),

    DELETE_RECENT_SEARCH(firebase = "delete_recent_search"),

    DELETE_ALL_RECENT_SEARCH(firebase = "delete_all_recent_search"),

    EXPAND_DESTINATION_MAP(firebase = "expand_destination_map"),

    VIEW_MAP_CAROUSEL_CARD(firebase = "view_map_carousel_card"),

    DECIDE_DESTINATIONS_ALERT_PROMPT(firebase = "decide_destinations_alert_prompt"),

    ADD_DESTINATION_ALERT(firebase = "add_destination_alert"),

    SEARCH_RESULTS_EMPTY(firebase = "empty_hotel_list_view"),

    SEARCH_EMPTY_MAP(firebase = "empty_hotel_map_view"),

    SEARCH_MAP_PIN_SELECT(firebase = "tap_hotel_map_pin"),

    SEARCH_OTHER_OFFERS(firebase = "leave_deadend_to_search"),

    MAX_DESTINATION_ALERT_REACHED(firebase = "max_destination_alert_reached"),

    TRV_PREF_PAGE_VIEW(firebase = "view_trvl_pref_prompt"),

    TRV_ANSWERED_DESTINATIONS(firebase = "ansr_trvl_pref_destinations"),

    TRV_ANSWERED_HOLIDAY_TYPES(firebase = "ansr_trvl_pref_holiday_types"),

    TRV_ANSWERED_HOTEL_BRANDS(firebase = "ansr_trvl_pref_hotel_brands"),

    TRV_ANSWERED_OCCUPANCY(firebase = "ansr_trvl_pref_occupancy"),

    TRV_DELETED_QUESTION_VALS(firebase = "delete_trvl_pref_ques_vals"),

    TRV_ANSWERED_ALL_QUESTIONS(firebase = "ansr_all_trvl_pref_ques"),

    TRV_PREF_TAP_LINK(firebase = "tap_on_set_travel_pref"),

    GIFT_CARD_REDEEM_SUCCESS(firebase = "redeem_gift_card"),

    GIFT_CARD_PAGE_VIEW(firebase = "view_gift_card_page"),

    GIFT_CARD_PURCHASE_WEBVIEW(firebase = "buy_gift_card_web"),

    TAP_MARKETING_BANNER(firebase = "tap_marketing_banner"),

    /**
     * The two platforms get unrelated names here: a custom AppsFlyer name and Firebase's generic
     * select_content.
     */
    OFFER_CLICK_CAROUSEL(appsFlyer = "offer_item_list_click", firebase = "select_content"),

    FLIGHT_INFO_BANNER_OPENED(appsFlyer = "open_flight_info_details", firebase = "open_flight_info_details"),

    MERCHANT_FEE_VIEW_MODAL(firebase = "view_merchant_fees_modal"),

    TAP_EXPLORE_COMPONENT(firebase = "tap_explore_component"),

    /**
     * The named arguments appear in a different order from the constructor's parameters; with
     * named arguments the order has no effect, so this entry is built just like the others.
     */
    DEPARTURE_AIRPORT_SELECTED(firebase = "change_departure_airport", appsFlyer = "change_departure_airport"),

    DISMISS_AUTH_MODEL(firebase = "dismiss_authentication_modal"),

    PUSH_NOTIFICATION_TOGGLE_CHANGE(firebase = "change_push_toggle"),

    COMMUNICATION_PREFERENCES_UNSUBSCRIBE(firebase = "unsubscribe_from_all_marketing"),

    SUCCESS_PAN_VALIDATION(firebase = "success_pan_validation"),

    PROMOTED_BANNER_OFFER_TILE(firebase = "tap_promoted_banner_in_tile"),

    PROMOTED_BANNER_OFFER_DETAILS(firebase = "tap_promoted_banner_offer_page"),

    PROMOTED_BANNER_CALENDAR(firebase = "tap_promoted_banner_calendar"),

    PROMOTED_BANNER_CHANGE_DURATION(firebase = "change_promoted_duration_from_banner"),

    READ_OFFER_REVIEW(firebase = "read_offer_reviews"),

    /**
     * The semicolon ends the entry list and is required because the enum body goes on with the
     * companion object.
     */
    OPEN_ATOL_OVERLAY(firebase = "open_uk_atol_overlay");

    companion object{
        /**
         * A compile-time Long constant read as AnalyticEvent.LIST_ITEM_VIEW_PERIOD without any
         * entry; no entry's names depend on it.
         */
        const val LIST_ITEM_VIEW_PERIOD = 3000L
    }
}
