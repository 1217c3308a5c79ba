/*
 * Offer data for an unsupported-offer error, parsed by a generated Moshi adapter; absent
 * occupancies and tags fall back to defaults.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnsupportedOfferMetaData(
    val id: String,
    val offerType: HotelType,
    val offerName: String,
    val occupancies: List<Occupancy> = Occupancy.defaultRoomOccupancies,
    val luxPlus: UnsupportedOfferLuxPlus?,
    val tags: List<Tag>? = null
)
