/*
 * Carries a subscriber tier, NONE when absent, and an optional subscription region.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriberTierResponse(
    val subscriberTier: User.SubscriberTier = User.SubscriberTier.NONE,
    val subscriptionRegion: String?
)
