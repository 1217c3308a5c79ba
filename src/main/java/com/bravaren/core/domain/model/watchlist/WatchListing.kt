/*
 * Groups watchlist items, destinations, context and analytics into one object with a generated
 * Moshi adapter.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchListing(
  val items: List<WatchlistItem>,
  val destinations: List<WatchlistDestination>,
  val context: WatchlistContext,
  val analytics: ListAnalytics
)
