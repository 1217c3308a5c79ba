/*
 * Declares the Retrofit endpoints for place lookup, type-ahead suggestions, popular, trending and
 * preferred destinations, location data, offer search and offer filters. Each method is a suspend
 * call returning a Retrofit Response around a CosmosResponse envelope, so HTTP error statuses come
 * back as a Response the caller must check rather than as an exception. Every path starts with a
 * slash, which Retrofit resolves from the host root of the base URL.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.PlaceResult
import com.bravaren.core.domain.model.TrendingDestination
import com.bravaren.core.domain.model.search.SearchFiltersRequest
import com.bravaren.core.domain.model.search.SearchFiltersResponse
import com.bravaren.core.domain.model.search.SearchLocationDataResponse
import com.bravaren.core.domain.model.search.SearchResult
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SearchApiService {

    @GET("/api/mobile/search/place/{placeId}")
    suspend fun searchPlace(@Path("placeId") placeId: String): Response<CosmosResponse<PlaceResult>>

    /**
     * The search term is a path segment, so Retrofit percent-encodes it; context defaults to
     * "default" when a Kotlin caller omits it.
     */
    @GET("/api/mobile/search/typeahead/{searchTerm}")
    suspend fun typeAhead(
        @Path("searchTerm") searchTerm: String,
        @Query("region") regionCode: String,
        @Query("context") context: String = "default",
    ): Response<CosmosResponse<List<TypeAheadSuggestion>>>

    /**
     * includeAnywhere is sent as the text true or false.
     */
    @GET("/api/mobile/search/popular-place")
    suspend fun popularSearch(
        @Query("region") regionCode: String,
        @Query("includeAnywhere") includeAnywhere: Boolean
    ): Response<CosmosResponse<List<TypeAheadSuggestion>>>

    @GET("/api/mobile/destinations/trending")
    suspend fun trendingDestinations(
        @Query("region") regionCode: String,
        @Query("brand") brand: String,

    ): Response<CosmosResponse<List<TrendingDestination>>>

    /**
     * Takes a prebuilt RequestBody, so the caller chooses the content and its media type; the
     * result decodes into the same list type as trendingDestinations.
     */
    @POST("/api/mobile/destinations/preferredV2")
    suspend fun preferredDestinations(
        @Body body: RequestBody
    ): Response<CosmosResponse<List<TrendingDestination>>>

    @GET("/api/search/locations/{name}")
    suspend fun fetchLocationData(
        @Path("name") locationName: String
    ): Response<CosmosResponse<SearchLocationDataResponse>>

    @POST("/api/mobile/search/offers")
    suspend fun searchOffers(
        @Body body: RequestBody,
    ): Response<CosmosResponse<SearchResult>>

    /**
     * Unlike searchOffers, this body is a typed object serialized by the converter configured on
     * the Retrofit instance.
     */
    @POST("/api/mobile/offers/filters")
    suspend fun fetchFilters(
        @Body request: SearchFiltersRequest,
    ): Response<CosmosResponse<SearchFiltersResponse>>

}
