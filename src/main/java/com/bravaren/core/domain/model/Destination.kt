/*
 * Destination data for JSON; only imageUrl has a constructor default.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Destination(
    val title: String,
    val availableOffers: Int,
    val imageUrl: String? = null,
    val tag: String?
)
