/*
 * Pairs a type string with a flat list of coordinate values; both are required.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceCentroid(
    val type: String,
    val coordinates: List<Double>
)
