/*
 * Collects the data-map key strings for Snowplow contexts and events, so each field name is
 * written in one place.
 */
package com.bravaren.android.jupiter.analytics.snowplow

object SnowplowProperty {
    const val Id = "id"
    const val Brand = "brand"
    const val Region = "region"
    const val Email = "email"
    const val FirstName = "first_name"
    const val CartId = "cartId"

    const val Type = "type"
    const val Category = "category"
    const val Method = "method"
    const val Subject = "subject"
    const val Action = "action"

    const val Page = "page"
    const val Offer = "offer"
    const val ListInstance = "listInstance"
    const val ListName = "listName"
    const val ItemPosition = "itemPosition"

    /**
     * Firebase ids are sent under google-prefixed keys, matching the google_analytics schema in
     * SnowplowContextBuilder.firebase.
     */
    object Firebase {
        const val SessionId = "googleSessionId"
        const val ClientId = "googleClientId"
    }
}
