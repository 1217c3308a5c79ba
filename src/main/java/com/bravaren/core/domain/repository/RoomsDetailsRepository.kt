/*
 * Loads room details for an offer id, or null.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.RoomsDetailsResponse
import java.util.Date

interface RoomsDetailsRepository {
    /**
     * Check-in and check-out may be null. includePackages defaults to true and flightOrigin
     * defaults to null.
     */
    data class RoomsDetailsPayload(
        val checkIn: Date?,
        val checkOut: Date?,
        val occupancy: List<Occupancy>,
        val region: String,
        val includePackages: Boolean = true,
        val flightOrigin: String? = null
    )

    suspend fun load(offerId: String, payload: RoomsDetailsPayload): RoomsDetailsResponse?
}
