/*
 * Alert toggle for a place, whose id maps to the JSON key placeID.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.Json

data class SearchDestinationAlert(
    @Json(name = "placeID") val placeId: String,
    val placeName: String,
    val isOn: Boolean,
)
