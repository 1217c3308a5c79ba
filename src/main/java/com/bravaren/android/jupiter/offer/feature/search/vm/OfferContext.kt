/*
 * Holds analytics list data: optional Snowplow remote contexts and the list's instance and name.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext

class OfferContext(
    val items: List<SnowplowRemoteContext>?,
    val listInstance: String,
    val listName: String
)
