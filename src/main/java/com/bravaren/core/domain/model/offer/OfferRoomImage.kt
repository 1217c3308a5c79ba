/*
 * Identifies one room image by a required id and optional title.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferRoomImage(
    val id: String,
    val title: String?,
)
