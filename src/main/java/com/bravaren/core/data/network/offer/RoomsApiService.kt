/*
 * Loads room details for an offer by posting a raw OkHttp RequestBody, so the caller builds the
 * body bytes and content type, which Retrofit sends unconverted.
 */
package com.bravaren.core.data.network.offer

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.offer.RoomsDetailsResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface RoomsApiService {

    @POST("/api/mobile/offers/{offerId}/rooms")
    suspend fun loadRoomsDetails(
        @Path("offerId") offerId: String,
        @Body body: RequestBody
    ): Response<CosmosResponse<RoomsDetailsResponse>>
}
