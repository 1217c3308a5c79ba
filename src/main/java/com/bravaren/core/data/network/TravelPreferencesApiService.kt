/*
 * Declares per-user travel preference endpoints: for holiday types, brands, occupancy and
 * destinations, a GET reads the data, a PUT sends a typed body, and a DELETE removes entries. All
 * take the user ID as a path segment, and each returns a Retrofit Response wrapping
 * CosmosResponse, with Empty as the payload where a write returns no data. Paths without a leading
 * slash are appended to the base URL's path, while typeAhead's leading slash resolves from the
 * host root instead.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.Empty
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.model.travelpreference.DestinationAlerts
import com.bravaren.core.domain.model.travelpreference.DestinationsApiModel
import com.bravaren.core.domain.model.travelpreference.HolidayTypesApiModel
import com.bravaren.core.domain.model.travelpreference.HotelBrandsApiModel
import com.bravaren.core.domain.model.travelpreference.OccupancyApiModel
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceQuestion
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TravelPreferencesApiService {
    /**
     * Returns the question list for the user in the given region; mode is passed through unchanged
     * as a query value.
     */
    @GET("api/mobile/travel-preferences/{userId}/questions")
    suspend fun fetchQuestions(
        @Path("userId") userId: String,
        @Query("region") regionCode: String,
        @Query("mode") mode: String,
    ): Response<CosmosResponse<List<TravelPreferenceQuestion>>>

    @GET("api/mobile/travel-preferences/{userId}/holiday-types")
    suspend fun fetchHolidayTypes(
        @Path("userId") userId: String,
    ): Response<CosmosResponse<HolidayTypesApiModel>>

    @PUT("api/mobile/travel-preferences/{userId}/holiday-types")
    suspend fun updateHolidayTypes(
        @Path("userId") userId: String,
        @Body request: HolidayTypesApiModel,
    ): Response<CosmosResponse<Empty>>

    /**
     * Retrofit repeats holidayTypeIds[] once per list element, e.g. ["a","b"] gives
     * holidayTypeIds[]=a and holidayTypeIds[]=b; an empty list adds no parameter at all.
     */
    @DELETE("api/mobile/travel-preferences/{userId}/holiday-types")
    suspend fun deleteHolidayTypes(
        @Path("userId") userId: String,
        @Query("holidayTypeIds[]") holidayTypeIds: List<String>,
    ): Response<CosmosResponse<Empty>>

    @GET("api/mobile/travel-preferences/{userId}/brands")
    suspend fun fetchBrands(
        @Path("userId") userId: String,
    ): Response<CosmosResponse<HotelBrandsApiModel>>

    @PUT("api/mobile/travel-preferences/{userId}/brands")
    suspend fun updateBrands(
        @Path("userId") userId: String,
        @Body request: HotelBrandsApiModel,
    ): Response<CosmosResponse<Empty>>

    /**
     * Same repeated-parameter scheme as deleteHolidayTypes, keyed brandIds[].
     */
    @DELETE("api/mobile/travel-preferences/{userId}/brands")
    suspend fun deleteBrands(
        @Path("userId") userId: String,
        @Query("brandIds[]") brandIds: List<String>,
    ): Response<CosmosResponse<Empty>>

    @GET("api/mobile/travel-preferences/{userId}/occupancy")
    suspend fun fetchOccupancy(
        @Path("userId") userId: String,
    ): Response<CosmosResponse<OccupancyApiModel>>

    @PUT("api/mobile/travel-preferences/{userId}/occupancy")
    suspend fun updateOccupancy(
        @Path("userId") userId: String,
        @Body request: OccupancyApiModel,
    ): Response<CosmosResponse<Empty>>

    /**
     * Takes no IDs, so the request names the user's occupancy resource as a whole.
     */
    @DELETE("api/mobile/travel-preferences/{userId}/occupancy")
    suspend fun deleteOccupancy(
        @Path("userId") userId: String,
    ): Response<CosmosResponse<Empty>>

    /**
     * Same typeahead endpoint as SearchApiService.typeAhead, but context defaults to
     * "destinations".
     */
    @GET("/api/mobile/search/typeahead/{query}")
    suspend fun typeAhead(
        @Path("query") query: String,
        @Query("region") regionCode: String,
        @Query("context") context: String = "destinations",
    ): Response<CosmosResponse<List<TypeAheadSuggestion>>>

    @GET("api/mobile/travel-preferences/{userId}/destinations")
    suspend fun fetchDestinations(
        @Path("userId") userId: String,
    ): Response<CosmosResponse<DestinationsApiModel>>

    @PUT("api/mobile/travel-preferences/{userId}/destinations")
    suspend fun updateDestinations(
        @Path("userId") userId: String,
        @Body request: DestinationsApiModel,
    ): Response<CosmosResponse<Empty>>

    @DELETE("api/mobile/travel-preferences/{userId}/destinations")
    suspend fun deleteDestinations(
        @Path("userId") userId: String,
        @Query("placeIds[]") placeIds: List<String>,
    ): Response<CosmosResponse<Empty>>

    /**
     * Shares its path with fetchDestinations; only the declared response type differs, so the same
     * endpoint is decoded as DestinationAlerts.
     */
    @GET("api/mobile/travel-preferences/{userId}/destinations")
    suspend fun fetchDestinationAlerts(
        @Path("userId") userId: String,
    ): Response<CosmosResponse<DestinationAlerts>>

    /**
     * Same URL as updateDestinations, but the response payload is decoded as DestinationAlerts
     * rather than Empty.
     */
    @PUT("api/mobile/travel-preferences/{userId}/destinations")
    suspend fun saveDestinationAlerts(
        @Path("userId") userId: String,
        @Body body: DestinationAlerts,
    ): Response<CosmosResponse<DestinationAlerts>>

    /**
     * Same URL and placeIds[] scheme as deleteDestinations, with the payload decoded as
     * DestinationAlerts.
     */
    @DELETE("api/mobile/travel-preferences/{userId}/destinations")
    suspend fun removeDestinationAlerts(
        @Path("userId") userId: String,
        @Query("placeIds[]") placeIds: List<String>,
    ): Response<CosmosResponse<DestinationAlerts>>


}
