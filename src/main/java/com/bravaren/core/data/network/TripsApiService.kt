/*
 * Declares trip endpoints for listing trips, reading one by ID, creating a trip, listing a trip's
 * collaborators and bookmarking, each returning a Retrofit Response around a CosmosResponse. Paths
 * have no leading slash, so Retrofit appends them to the base URL's path.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.trips.CollaboratorResponse
import com.bravaren.core.domain.model.trips.Trip
import com.bravaren.core.domain.model.trips.TripBookmarkRequest
import com.bravaren.core.domain.model.trips.TripBookmarkResponse
import com.bravaren.core.domain.model.trips.TripCreateRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface TripsApiService {
    @GET("api/trips")
    suspend fun fetchTrips(): Response<CosmosResponse<List<Trip>>>

    /**
     * id is percent-encoded as a single path segment.
     */
    @GET("api/trips/{id}")
    suspend fun fetchTrip(
        @Path("id") id: String,
    ): Response<CosmosResponse<Trip>>

    /**
     * The body is serialized by the configured converter, and the created Trip is decoded from the
     * envelope.
     */
    @POST("api/trips")
    suspend fun createTrip(
        @Body body: TripCreateRequest,
    ): Response<CosmosResponse<Trip>>

    @GET("api/trips/{id}/collaborators")
    suspend fun collaborators(
        @Path("id") id: String,
    ): Response<CosmosResponse<CollaboratorResponse>>

    @POST("api/trips/bookmark")
    suspend fun bookmark(
        @Body body: TripBookmarkRequest,
    ): Response<CosmosResponse<TripBookmarkResponse>>
}
