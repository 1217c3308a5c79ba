/*
 * Groups recent offers under a named section for debug offer listings.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.bravaren.core.domain.model.offer.RecentOffer
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DebugOfferSection(
    val section: String,
    val offers: List<RecentOffer>
)
