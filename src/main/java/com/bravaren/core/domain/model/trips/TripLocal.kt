/*
 * Pairs a trip id with the time it was last used, for Moshi JSON.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonClass
import java.time.LocalDateTime

@JsonClass(generateAdapter = true)
data class TripLocal(
    val id: String,
    val lastUsed: LocalDateTime
)
