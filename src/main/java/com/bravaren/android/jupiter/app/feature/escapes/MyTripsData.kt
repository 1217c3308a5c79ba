/*
 * Past and upcoming trip lists; both are required when parsed.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyTripsData(
    val history: List<Trip>,
    val coming: List<Trip>
)
