/*
 * Models one watchlist entry as a type string and an Offer, with an optional save-to-trip flag and
 * optional analytics contexts.
 */
package com.bravaren.core.domain.model.watchlist

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchlistItem(
    val type: String,
    val content: Offer,
    val isEnabledSaveToTrip: Boolean?,
    val analytics: Analytics?,
) {
    /**
     * Analytics holds the list of remote contexts, and the list is non-null whenever analytics
     * itself is present.
     */
    @JsonClass(generateAdapter = true)
    data class Analytics(val snowplowContexts: List<SnowplowRemoteContext>)
}
