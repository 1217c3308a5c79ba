/*
 * A watchlisted destination with an id and a name, both required in JSON.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchlistDestination(
    val id: String,
    val name: String
)
