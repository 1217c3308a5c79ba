/*
 * Immutable record of six non-null values (an Upsell, four strings and a RouteSpec), serialized
 * through a generated Moshi adapter.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.model.offer.Upsell
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnsupportedOfferLuxPlus(
val upsell: Upsell,
val imageId: String,
val title: String,
val bannerDescription: String,
val primaryActionTitle: String,
val primaryActionRoute: RouteSpec
)
