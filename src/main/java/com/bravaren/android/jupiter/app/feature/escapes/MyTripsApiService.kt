/*
 * Retrofit endpoint that fetches one customer's order profile as trip data wrapped in a
 * CosmosResponse.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.bravaren.core.domain.model.CosmosResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface MyTripsApiService {
    @GET("api/cosmos/orders/profile/{customerId}")
    suspend fun getMyTrips(
        @Path("customerId") customerId: String
    ): Response<CosmosResponse<MyTripsData>>
}
