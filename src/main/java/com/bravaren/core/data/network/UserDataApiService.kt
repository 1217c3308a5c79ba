/*
 * Declares user account endpoints: reading and updating the user profile, reading SFMCUserDetails,
 * starting and describing a free preview, and reading membership tier data. Each is a suspend call
 * returning a Retrofit Response around a CosmosResponse envelope.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.FreePreviewModalResponse
import com.bravaren.core.domain.model.SFMCUserDetails
import com.bravaren.core.domain.model.SubscriberTierResponse
import com.bravaren.core.domain.model.User
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserDataApiService {
    /**
     * brand defaults to the same fixed value used by freePreviewModal and getUserMembership when a
     * Kotlin caller omits it.
     */
    @GET("api/mobile/user")
    suspend fun getUserData(
        @Query("region") regionCode: String,
        @Query("brand") brand: String = "bravaren",
    ): Response<CosmosResponse<User>>

    @GET("/api/app-user-details")
    suspend fun getSFMCUserDetails(): Response<CosmosResponse<SFMCUserDetails>>

    /**
     * Takes a raw RequestBody the caller builds, and decodes a User from the response.
     */
    @PUT("api/mobile/users/{userId}/free-preview")
    suspend fun freePreviewStart(
        @Path("userId") userId: String,
        @Body body: RequestBody,
    ): Response<CosmosResponse<User>>

    @GET("api/mobile/users/{userId}/free-preview/modal")
    suspend fun freePreviewModal(
        @Path("userId") userId: String,
        @Query("region") regionCode: String,
        @Query("brand") brand: String = "bravaren",
    ): Response<CosmosResponse<FreePreviewModalResponse>>

    @POST("api/mobile/user")
    suspend fun updateUserData(
        @Body body: RequestBody
    ): Response<CosmosResponse<User>>

    /**
     * subscriberTier is nullable; Retrofit leaves out a query parameter whose value is null, so
     * passing null omits it from the URL.
     */
    @GET("/api/mobile/users/{userId}/membership")
    suspend fun getUserMembership(
        @Path("userId") userId: String,
        @Query("region") regionCode: String,
        @Query("brand") brand: String = "bravaren",
        @Query("subscriberTier") subscriberTier: String?
    ): Response<CosmosResponse<SubscriberTierResponse>>
}
