/*
 * Serves trip data from a remote trips API through a request handler, and keeps an in-memory list
 * of trips that is reused for two seconds after each fetch. Reading the list, the saved checks and
 * removal all go through the private trips() loader, which returns an empty list for logged-out
 * users. Each bookmark change is sent as one request carrying the added and removed trip ids. A
 * successful add is remembered as the recent trip for later quick saves.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.TripsApiService
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.trips.Collaborator
import com.bravaren.core.domain.model.trips.Trip
import com.bravaren.core.domain.model.trips.TripBookmarkRequest
import com.bravaren.core.domain.model.trips.TripCreateRequest
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.TripsRepository

import java.time.LocalDateTime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TripsRepositoryImpl(
    private val apiService: TripsApiService,
    private val authenticationRepository: AuthenticationRepository,
    private val localUserDataStorage: LocalUserDataStorage,
    private val requestHandler: RequestHandler
) : TripsRepository {

    /**
     * Set by each successful saveToTrip and checked before the stored recent trip.
     */
    private var recentTripId: String? = null
    private var trips: MutableList<Trip> = mutableListOf()
    /**
     * Starts two minutes in the past so the first logged-in trips() call fetches from the API.
     */
    private var cachedAt = LocalDateTime.now().minusMinutes(2)

    override fun fetchTrips(): Flow<List<Trip>> {
        return flow {
            emit(trips())
        }

    }

    override fun fetchTrip(id: String): Flow<Trip> {
        return flow {
            // When the request yields no data nothing is emitted, so collectors see an empty flow.
            requestHandler.handleRequest {
                apiService.fetchTrip(id = id)
            }.data?.let { emit(it) }
        }
    }

    override fun collaborators(tripId: String): Flow<List<Collaborator>> {
        return flow {
            requestHandler.handleRequest {
                apiService.collaborators(id = tripId)
            }.data?.let { emit(it.collaborators) }
        }
    }

    override fun createTrip(name: String): Flow<Resource<Trip, CosmosError>> {
        return flow {
            val res = requestHandler.handleRequest {
                apiService.createTrip(TripCreateRequest(name = name, imageId = null))
            }
            // Appends the new trip to the cached list so reads within the cache window include it;
            // the result is emitted whether or not the request succeeded.
            res.data?.let { trips.add(it) }
            emit(res)
        }
    }

    private fun recentTripId(): String? {
        val trip = localUserDataStorage.recentTrip
        // The stored trip counts only for 30 minutes after lastUsed, e.g. lastUsed 10:00 gives its
        // id at 10:20 but null at 10:31.
        return if (trip?.lastUsed?.plusMinutes(30)?.isAfter(LocalDateTime.now()) == true) {
            trip.id
        } else {
            null
        }
    }

    override suspend fun saveToRecentTrip(region: String, item: TripUpdateItem): Trip? {
        // The in-memory id wins; the stored recent trip is consulted only when no save has set it.
        val recentTripId = recentTripId ?: recentTripId()
        val recentTripId2 = recentTripId
        if (recentTripId2 == null) {
            return null
        }

        val success = saveToTrip(region, item, recentTripId2, null)
        return if (success) {
            // Looks up the cached list, not the server, so this can be null even after a
            // successful save.
            trips.find { it.id == recentTripId2 }
        } else {
            null
        }
    }

    override suspend fun saveToTrip(
        region: String,
        item: TripUpdateItem,
        addTripId: String?,
        removeTripId: String?
    ): Boolean {
        // Equal ids, including both null, mean no change, so no request is sent and true is
        // returned.
        if (addTripId == removeTripId) return true
        val addTripIds = listOfNotNull(addTripId)
        val removeTripIds = removeTripId?.let { listOf(it) } ?: emptyList()
        val res = requestHandler.handleRequest {
            apiService.bookmark(
                TripBookmarkRequest(
                    items = listOf(item),
                    region = region,
                    tripIdsAdded = addTripIds,
                    tripIdsRemoved = removeTripIds
                )
            )
        }
        // Success needs a non-empty created list in the response; a failed request or an empty
        // list both count as failure.
        val success = !res.data?.created.isNullOrEmpty()
        if (success) {
            // Becomes null when the call only removed, so the stored recent trip is used next
            // time.
            recentTripId = addTripId
        }
        return success
    }

    override suspend fun removeFromTrip(region: String, item: TripUpdateItem): Trip? {
        // Only the first cached trip bookmarking item.code loses the bookmark.
        val trip = trips().firstOrNull { it.hasBookmark(item.code) }
        if (trip == null) return null
        val res = requestHandler.handleRequest {
            apiService.bookmark(
                TripBookmarkRequest(
                    items = listOf(item),
                    region = region,
                    tripIdsAdded = emptyList(),
                    tripIdsRemoved = listOf(trip.id)
                )
            )
        }
        // Returns the trip as cached before removal, or null when the request returned no data.
        return res.data?.let { trip }
    }

    override suspend fun isSaved(offerId: String, roomTypeId: String?): Boolean {
        return trips().any {
            // A room type id switches the check from bookmarked offers to planned room types.
            if (roomTypeId != null) it.isPlanned(roomTypeId) else it.hasBookmark(offerId)
        }
    }

    private fun Trip.hasBookmark(offerId: String?): Boolean {
        return this.bookmarkIdSets?.any { it.offerId == offerId } ?: false
    }

    private fun Trip.isPlanned(roomTypeId: String?): Boolean {
        return this.plannedIdSets?.any { it.roomTypeId == roomTypeId } ?: false
    }


    private suspend fun trips(): List<Trip> {
        if (!authenticationRepository.isLoggedIn()) {
            return emptyList()
        }
        // Reuse the cached list if it was fetched within the last two seconds
        val trips = if (LocalDateTime.now().isAfter(cachedAt.plusSeconds(2))) {
            // The timestamp moves before the request, so a failed fetch stores an empty list that
            // is served until the window passes.
            cachedAt = LocalDateTime.now()
            val foo = requestHandler.handleRequest {
                apiService.fetchTrips()
            }
            foo.data ?: emptyList()
        } else {
            return this.trips
        }
        this.trips = trips.toMutableList()
        return trips
    }
}
