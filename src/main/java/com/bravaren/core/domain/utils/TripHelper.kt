package com.bravaren.core.domain.utils

import com.bravaren.core.domain.model.trips.TripUpdateItem
import kotlinx.coroutines.flow.StateFlow

/**
 * Interface responsible to save trips
 */
interface TripHelper {
    /**
     * @return true if passed offerId is saved. False otherwise.
     */
    fun isSaved(offerId: String, roomTypeId: String? = null): StateFlow<Boolean>

    /**
     * Saves or removes offerId for a specific region / location
     */
    fun toggleSave(
        region: String,
        location: String?,
        item: TripUpdateItem
    )
}
