/*
 * Groups a title with a list of RoomPolicy entries for Moshi.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomPolicies(
    val title: String,
    val items: List<RoomPolicy>,
)
