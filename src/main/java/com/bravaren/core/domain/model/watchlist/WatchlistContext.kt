/*
 * Describes a watchlist's availability, an optional offer type and an optional alert token, with
 * enum constants mapped to lower camel case JSON strings.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchlistContext(
    val availability: Availability,
    val type: Type?,
    val alertToken: String?,
) {
    /**
     * False for SingleOffer and also when type is null; true only for the two multiple-offer
     * constants.
     */
    val hasMultipleOffers: Boolean get() = type == Type.MultipleOffersInOneDestination || type == Type.MultipleOffersInMultipleRegions
    enum class Availability {
        @Json(name = "available")
        Available,

        @Json(name = "expired")
        Expired,
    }

    enum class Type {
        @Json(name = "singleOffer")
        SingleOffer,

        @Json(name = "multipleOffersInOneDestination")
        MultipleOffersInOneDestination,

        @Json(name = "multipleOffersInMultipleRegions")
        MultipleOffersInMultipleRegions,
    }
}
