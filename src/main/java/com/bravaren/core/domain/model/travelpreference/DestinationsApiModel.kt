/*
 * Describes the same destinations JSON as DestinationAlerts, but the Json name annotation exposes
 * each entry's placeId as id.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DestinationsApiModel(@Json(name = "destinations") val destinations: List<Entry>?) {
    @JsonClass(generateAdapter = true)
    data class Entry(
        @Json(name = "placeId") val id: String,
        @Json(name = "hasAlert") val hasAlert: Boolean
    )
}
