/*
 * Holds one place result; Moshi reads the JSON key coordinateRectangle into the nullable rectangle
 * property.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceResult(
    val placeId: String,
    val name: String,
    val nameFull: String,
    val type: String,
    @Json(name = "coordinateRectangle") val rectangle: CoordinateRectangle?
)
