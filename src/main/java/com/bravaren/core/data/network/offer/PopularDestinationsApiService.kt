/*
 * Fetches the popular destinations list with a single GET that takes no parameters and returns the
 * raw Retrofit response.
 */
package com.bravaren.core.data.network.offer

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.Destination
import retrofit2.Response
import retrofit2.http.GET

interface PopularDestinationsApiService {

    @GET("/api/mobile/destinations/popular")
    suspend fun loadList(): Response<CosmosResponse<List<Destination>>>
}
