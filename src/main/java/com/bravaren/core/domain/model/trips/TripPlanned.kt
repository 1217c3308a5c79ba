/*
 * Holds a planned item's identifiers, with roomTypeId optional, serialized by Moshi.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TripPlanned(
    val itemId: String,
    val offerIdAndMeta: String,
    val roomTypeId: String?
)
