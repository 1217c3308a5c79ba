/*
 * Pairs a place identifier with that place's display name.
 */
package com.bravaren.core.domain.model.watchlist

data class WatchlistSuggestedDestination(
    val placeId: String,
    val placeName: String,
)
