/*
 * Models one in-app notification and turns its url into a screen action by matching substrings of
 * the parsed path. Nested constants name the category and offer-type extras and the category
 * values a notification may carry.
 */
package com.bravaren.core.domain.model.notifications

import android.net.Uri
import java.util.Date

data class Notification(
    val id: String,
    val title: String?,
    val description: String?,
    val isRead: Boolean,
    val imageUrl: String?,
    val created: Date,
    val url: String?,
    val category: String?,
    val offerType: String?,
) {
    // Derived from the path of the notification's url
    val action: MessageAction?
        get() {
            // Null when url is null or has no path. Host and query are ignored. The first matching
            // branch wins, so /offer/x/search gives OFFER, not SEARCH_LISTING.
            return url?.let { Uri.parse(it) }?.path?.let { path ->
                when {
                    path.contains("/checkout-restore-cart") -> MessageAction.CHECKOUT_RESTORE_CART
                    path.contains("/my-escapes/order/") -> MessageAction.MY_ESCAPES_ORDER
                    path.contains("/offer/") -> MessageAction.OFFER
                    path.contains("/search/experiences") -> MessageAction.SEARCH_EXPERIENCES
                    path.contains("/watch-list/") -> MessageAction.WATCHLIST
                    // Only a path ending exactly in /search matches, so /search/ with a trailing
                    // slash gives null.
                    path.endsWith("/search") -> MessageAction.SEARCH_LISTING
                    else -> null
                }
            }
        }

    enum class MessageAction {
        CHECKOUT_RESTORE_CART,

        MY_ESCAPES_ORDER,

        SEARCH_LISTING,

        SEARCH_EXPERIENCES,

        OFFER,

        WATCHLIST
    }

    companion object {
        const val EXTRA_MSG_CATEGORY = "msg_category"
        const val EXTRA_OFFER_TYPE = "offer_type"
    }

    /**
     * These are the category values without the _push suffix that the push variants add.
     */
    object MessageCategory {
        const val DREAM_INTRO: String = "dream_intro"
        const val ABANDONED_CART: String = "abandonedcart_self_service"
        const val PREPARE_CHECK_OUT: String = "prepare_check_out"
        const val PREPARE_CHECK_IN: String = "prepare_last_day"
        const val PREPARE_21_DAYS: String = "prepare_experiences_upsell"
        const val OFFER_END_REMINDER: String = "oer_last_chance"
        const val PLAN_JOURNEY: String = "plan_journey"
    }
}
