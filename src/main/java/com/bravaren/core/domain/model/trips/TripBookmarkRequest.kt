/*
 * Carries a bookmark change for one region: the items, plus the trip ids added and removed, all
 * required.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TripBookmarkRequest(
    val items: List<TripUpdateItem>,
    val region: String,
    val tripIdsAdded: List<String>,
    val tripIdsRemoved: List<String>
)
