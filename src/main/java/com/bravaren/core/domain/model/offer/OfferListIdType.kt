/*
 * Pairs an offer id with its hotel type, mapped from the JSON keys offer_id and offer_type.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json

data class OfferListIdType(
    @Json(name = "offer_id")
    val offerId: String,
    @Json(name = "offer_type")
    val offerType: HotelType
)
