/*
 * Request body for a carousel layout, handled by a Moshi adapter; every field may be null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselComponentLayoutRequest(
    val token: String?,
    val recentlyViewedOffers: List<ComponentLayoutOffer>?,
    val travelPreferencesLastUpdated: String?,
    val filterValue: String?
)
