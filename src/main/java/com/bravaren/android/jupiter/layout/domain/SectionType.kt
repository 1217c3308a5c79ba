/*
 * Lists the section slugs Moshi maps from JSON, each constant's @Json name giving the string it
 * reads and writes. value holds a separate string, equal to that name for every constant except
 * OFFERS. UNKNOWN has no @Json name and a null value, and it is the default slug in SectionSpec.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.Json

enum class SectionType(val value: String?) {
    @Json(name = "offer:property:offers")
    OFFERS("main/apiRender?target=offer:property:offers"),

    @Json(name = "offer:details:tabs")
    OFFER_DETAILS_TABS("offer:details:tabs"),

    @Json(name = "offer:details:featured_offers")
    OFFER_DETAILS_FEATURED("offer:details:featured_offers"),

    @Json(name = "offer:property:hotel")
    OFFER_HOTEL_TAB("offer:property:hotel"),

    @Json(name = "offer:details:location")
    OFFER_DETAILS_LOCATION("offer:details:location"),

    @Json(name = "offer:property:offer")
    OFFER_DETAILS_OFFER("offer:property:offer"),

    @Json(name = "offer:details:sections:reviews")
    OFFER_DETAILS_REVIEWS("offer:details:sections:reviews"),

    @Json(name = "explore:recommendations:holiday-types")
    RECOMMENDATIONS_HOLIDAY_TYPES("explore:recommendations:holiday-types"),

    UNKNOWN(null)
}
