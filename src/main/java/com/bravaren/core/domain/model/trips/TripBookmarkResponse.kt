/*
 * Holds the result of a trip bookmark change as two lists, items created and items removed, each
 * linked to its trip through tripId.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TripBookmarkResponse(
    val created: List<ItemCreated>,
    val removed: List<ItemRemoved>
) {
    @JsonClass(generateAdapter = true)
    data class ItemRemoved(
        val tripItemId :String,
        val tripId:String
    )
    @JsonClass(generateAdapter = true)
    data class ItemCreated(
        val id:String,
        val tripId :String,
        val savedItemData:TripItemData
    )
}
