/*
 * Pairs a required item id with a required offer id for Moshi JSON mapping.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TripBookmark(
        val itemId: String,
        val offerId: String
)
