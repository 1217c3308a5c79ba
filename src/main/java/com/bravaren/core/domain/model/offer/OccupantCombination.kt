/*
 * Holds adult, child and infant counts, read and written as JSON through Moshi.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OccupantCombination(
    val adults: Int,
    val children: Int,
    val infants: Int
)
