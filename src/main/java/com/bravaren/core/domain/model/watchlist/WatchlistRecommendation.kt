/*
 * Describes a place by id and name, with a list of offer ids, mapped to snake_case JSON keys.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchlistRecommendation(
    @Json(name = "place_id") val placeId: String,
    @Json(name = "place_name") val placeName: String,
    @Json(name = "offer_ids") val offerIds: List<String>
)
