/*
 * Pairs a title with a list of item strings, mapped to JSON.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomFacilities(
    val title: String,
    val items: List<String>
)
