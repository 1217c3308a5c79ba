/*
 * Holds Iglu schema URIs as constants, grouped into global entities, self-describing events and
 * per-event contexts. The brand generator in the repository matches an event's entities against
 * Global.BRAND to avoid adding a second brand entity.
 */
package com.bravaren.android.jupiter.analytics.snowplow

object SnowplowSchema {
    object Global {
        /**
         * Compared as an exact string, version suffix included, so a brand entity with a different
         * version does not count as a match.
         */
        const val BRAND =
            "iglu:com.luxgroup/brand/jsonschema/1-0-0"
        const val REGION =
            "iglu:com.luxgroup/region/jsonschema/1-0-0"
        const val USER =
            "iglu:com.luxgroup/user/jsonschema/1-0-0"
        const val FIREBASE =
            "iglu:com.luxgroup/google_analytics/jsonschema/1-0-0"
    }

    object Event {
        const val ADD_TO_CART =
            "iglu:com.luxgroup/add_to_cart/jsonschema/1-0-0"
        const val CLIENT_EVENT =
            "iglu:com.luxgroup/client_event/jsonschema/1-0-0"
        /**
         * These two use version 1-0-2, while the rest here use 1-0-0.
         */
        const val PRODUCT_CLICK =
            "iglu:com.luxgroup/product_click/jsonschema/1-0-2"
        const val PRODUCT_IMPRESSION =
            "iglu:com.luxgroup/product_impression/jsonschema/1-0-2"
        const val PURCHASE_SUCCESS =
            "iglu:com.luxgroup/purchase_success/jsonschema/1-0-0"
        const val SIGN_IN_SUCCESS =
            "iglu:com.luxgroup/signin_success/jsonschema/1-0-0"
        const val SIGN_UP_SUCCESS =
            "iglu:com.luxgroup/signup_success/jsonschema/1-0-0"
    }

    object Context {
        const val CART =
            "iglu:com.luxgroup/cart/jsonschema/1-0-0"
        const val LIST =
            "iglu:com.luxgroup/list_item/jsonschema/1-0-0"
        const val PAGE =
            "iglu:com.luxgroup/page/jsonschema/1-0-0"
    }
}
