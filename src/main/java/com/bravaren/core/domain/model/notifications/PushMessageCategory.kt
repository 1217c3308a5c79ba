/*
 * Category strings for push notifications. Each is the same-named Notification.MessageCategory
 * value with _push appended, so an in-app category maps to its push form by name.
 */
package com.bravaren.core.domain.model.notifications

object PushMessageCategory {
    const val DREAM_INTRO: String = "dream_intro_push"
    const val ABANDONED_CART: String = "abandonedcart_self_service_push"
    const val PREPARE_CHECK_OUT: String = "prepare_check_out_push"
    const val PREPARE_CHECK_IN: String = "prepare_last_day_push"
    const val PREPARE_21_DAYS: String = "prepare_experiences_upsell_push"
    const val OFFER_END_REMINDER: String = "oer_last_chance_push"
    const val PLAN_JOURNEY: String = "plan_journey_push"
}
