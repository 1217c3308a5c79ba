/*
 * Wraps a list of suggested destinations in one value type.
 */
package com.bravaren.core.domain.model.watchlist

public data class WatchlistOnboardingResponse(
    val suggestedDestinations: List<WatchlistSuggestedDestination>
)
