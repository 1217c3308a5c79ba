/*
 * Counts of adults, children and infants, all three required when read from JSON.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomCapacities(
    val adults: Int,
    val children: Int,
    val infants: Int
)
