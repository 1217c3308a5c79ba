/*
 * Holds one trip for Moshi JSON mapping, where id, name and orderIds are required and the image,
 * dates, id sets, count and items may be null.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Trip(
        val id: String,
        val name: String,
        val imageId: String?,
        val startDate: Date?,
        val endDate: Date?,
        val bookmarkIdSets: List<TripBookmark>?,
        val plannedIdSets: List<TripPlanned>?,
        val orderIds: List<String>,
        val itemCount: Int?,
        val items: List<TripItem>?,
)
