/*
 * Pairs a batch id and a user id with a list of recommendations; the ids use snake_case keys,
 * while recommendations keeps its own name.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchlistRecommendationResponse(
    @Json(name = "batch_id") val batchId: String,
    @Json(name = "user_id") val userId: String,
    val recommendations: List<WatchlistRecommendation>
)
