/*
 * Request body pairing a user id with an alert token for the watchlist calls.
 */
package com.bravaren.core.data.models

data class WatchlistRequest(
    val userId: String,
    val alertToken: String
)
