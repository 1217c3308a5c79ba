/*
 * Pairs a type string with coordinates nested four lists deep.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceGeom(
    val type: String,
    val coordinates: List<List<List<List<Double>>>>
)
