package com.bravaren.core.domain.model.trips

/**
 * An item saved in a trip.
 */
data class TripItem(
    val id: String,
    val savedItemData: TripItemData?
)
