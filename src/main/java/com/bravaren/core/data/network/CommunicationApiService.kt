/*
 * Declares the Retrofit endpoints for the resubscribe and phone-number prompts, per-user
 * communication preferences, and watchlist onboarding, alert summaries, listings and
 * recommendations. User and session ids go into the URL path, optional region and batch values
 * into the query, and request objects are serialized by the Retrofit converter as the body. Every
 * call suspends and returns a Retrofit Response, so HTTP errors must be checked on the result.
 * Most bodies come wrapped in CosmosResponse. Paths with a leading slash resolve from the host
 * root; the others resolve relative to the base URL's path.
 */
package com.bravaren.core.data.network

import com.bravaren.core.data.models.WatchlistRequest
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.Empty
import com.bravaren.core.domain.model.communication.CommunicationPrefsResponse
import com.bravaren.core.domain.model.communication.ConfirmResubscribeRequest
import com.bravaren.core.domain.model.communication.PhoneNumberAddRequest
import com.bravaren.core.domain.model.communication.PhoneNumberAddResponse
import com.bravaren.core.domain.model.communication.PhoneNumberModal
import com.bravaren.core.domain.model.communication.Resubscribe
import com.bravaren.core.domain.model.communication.ResubscribeConfirm
import com.bravaren.core.domain.model.communication.ResubscribeDismiss
import com.bravaren.core.domain.model.communication.SaveCommunicationPreferencesRequest
import com.bravaren.core.domain.model.watchlist.WatchListing
import com.bravaren.core.domain.model.watchlist.WatchlistOnboardingResponse
import com.bravaren.core.domain.model.watchlist.WatchlistRecommendationResponse
import com.bravaren.core.domain.model.watchlist.WatchlistSummary
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CommunicationApiService {
    /**
     * Takes no body or parameters; the server identifies the user, for example through the
     * Authorization header added by the interceptor.
     */
    @PUT("/api/mobile/resubscribe/dismiss")
    suspend fun resubscribeDismiss() : Response<CosmosResponse<ResubscribeDismiss>>

    @POST("/api/mobile/resubscribe/confirm")
    suspend fun resubscribeConfirm( @Body request: ConfirmResubscribeRequest) : Response<CosmosResponse<ResubscribeConfirm>>

    /**
     * When region is null, Retrofit leaves the query parameter out entirely, so the URL carries no
     * region key at all.
     */
    @GET("/api/mobile/resubscribe/modal")
    suspend fun resubscribeModal( @Query("region") region: String?) : Response<CosmosResponse<Resubscribe>>

    @GET("api/mobile/phone-number/modal")
    suspend fun phoneNumberModal() : Response<CosmosResponse<PhoneNumberModal>>

    @PUT("api/mobile/phone-number/dismiss")
    suspend fun phoneNumberDismiss() : Response<CosmosResponse<Empty>>

    @PUT("api/mobile/phone-number/add")
    suspend fun phoneNumberAdd(@Body request: PhoneNumberAddRequest) : Response<CosmosResponse<PhoneNumberAddResponse>>

    @GET("api/mobile/communications/{userId}/preferences")
    suspend fun communicationPreferences(@Path("userId") userId : String) : Response<CosmosResponse<CommunicationPrefsResponse>>

    /**
     * Unlike the calls around it, the result is Response<Any> with no CosmosResponse wrapper, so
     * the body is whatever the converter makes of the raw JSON.
     */
    @POST("api/mobile/communications/{userId}/preferences")
    suspend fun saveCommunicationPreferences(@Path("userId") userId : String, @Body request: SaveCommunicationPreferencesRequest) : Response<Any>

    /**
     * Onboarding and the alert summary send the same WatchlistRequest shape, userId plus
     * alertToken, to different paths.
     */
    @POST("/api/mobile/watchlist/onboarding")
    suspend fun watchlistOnboarding(@Body request: WatchlistRequest) : Response<CosmosResponse<WatchlistOnboardingResponse>>

    @POST("/api/mobile/watchlist/alert/summary")
    suspend fun watchlistSummary(@Body request: WatchlistRequest) : Response<CosmosResponse<WatchlistSummary>>

    /**
     * sessionId fills the path; a null region again drops the query key.
     */
    @GET("api/mobile/offers/watchlist/{sessionId}/listing")
    suspend fun watchlistListing(@Path("sessionId") sessionId : String, @Query("region") region: String?) : Response<CosmosResponse<WatchListing>>

    /**
     * Returns the recommendation type directly, not inside CosmosResponse. A null batchId omits
     * batch_id from the query. The path sits under api/recommendation rather than api/mobile.
     */
    @GET("api/recommendation/watchlist/{userId}")
    suspend fun watchlistRecommendation(@Path("userId") userId : String, @Query("batch_id") batchId: String?) : Response<WatchlistRecommendationResponse>
}
