/*
 * A rectangle given by a center point plus latitude and longitude spans, serialised with Moshi.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoordinateRectangle(
    val centerCoordinate: LocationCoordinates,
    val changeInLatitude: Double,
    val changeInLongitude: Double
)
