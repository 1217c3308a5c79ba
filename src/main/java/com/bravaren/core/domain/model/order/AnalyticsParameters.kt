package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonClass

/**
 * Parameters with defaults may be left out of the JSON, and the default is then used.
 */
@JsonClass(generateAdapter = true)
open class AnalyticsParameters (
    val id: String?,                 // for pdp item_id
    val name: String?,               // name of property
    val type: HotelType?,            // product type - hotel, resort, etc
    val propertyName: String?,       // selected property name
    val currency: String?,           // currency
    val bnblType: String?,           // Hotel board arrangement (e.g. bnbl|bnbl + breakfast)
    val price: Double?,              // for purchase item price (this should be price per night)
    val totalPrice: Double?,         // for purchase item nights price
    val maxRoomCapacityReached: Boolean?,
    val quantity: Int?,              // number of nights stayed

    val uuid: String?,               // unique session Id
    val country: String?,
    val area1: String?,
    val area2: String?,
    val productCatalogId: String? = null, // id from catalog e.g. "offer_3616_2rate_1"
    val mappedMargin: Float? = null,
    val destinationIds: List<String>? = null,
    val checkIn: String? = null, // Check in date, ISO
    val checkOut: String? = null, // checkout date, ISO
    val numberOfAdults: Int? = null,
    val numberOfChildren: Int? = null,

    // additional list of context maps associated with the Snowplow event
    val snowplowContexts: List<SnowplowRemoteContext>? = null,
    // additional list of context maps associated with the Snowplow event, ready for submission to Snowplow on completion of a transaction
    val onCompletedEvents: List<SnowplowRemoteContext>? = null,

    val membership: Membership? = null


) {
    /**
     * Null unless both totalPrice and price are set; for example, totalPrice 600.0 and price 200.0
     * give 400.0.
     */
    val discount: Double?
        get() = if (totalPrice != null && price != null) {
            totalPrice - price
        } else {
            null
        }

    @JsonClass(generateAdapter = true)
    class Membership(
        val userMemberStatus: String?,
        val subscriptionOfferId: String?,
        val benefitType: String?,
        val total: Int?
    ) {
        /**
         * Exact, case-sensitive match, so a null or differently cased status counts as not new.
         */
        val isNewMember get() = userMemberStatus == "new_member"
    }
}
