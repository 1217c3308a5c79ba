/*
 * Declares trip operations: collaborators, trips and trip creation are streamed as Flows, while
 * adding or removing a TripUpdateItem in a region are suspending calls.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.trips.Collaborator
import com.bravaren.core.domain.model.trips.Trip
import com.bravaren.core.domain.model.trips.TripUpdateItem
import kotlinx.coroutines.flow.Flow

interface TripsRepository {
    fun collaborators(tripId: String): Flow<List<Collaborator>>

    fun createTrip(name: String): Flow<Resource<Trip, CosmosError>>

    fun fetchTrip(id: String): Flow<Trip>

    fun fetchTrips(): Flow<List<Trip>>

    /**
     * Returns the updated Trip, or null, so callers must handle the null case.
     */
    suspend fun removeFromTrip(region: String, item: TripUpdateItem): Trip?

    suspend fun saveToRecentTrip(region: String, item: TripUpdateItem): Trip?
    
    suspend fun saveToTrip(
        region: String,
        item: TripUpdateItem,
        addTripId: String?,
        removeTripId: String?
    ): Boolean
    
    /**
     * roomTypeId is nullable, so an offer can be checked without a room type.
     */
    suspend fun isSaved(offerId: String, roomTypeId: String?): Boolean
}
