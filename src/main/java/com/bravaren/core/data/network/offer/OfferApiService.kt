/*
 * Declares the Retrofit suspend endpoints that fetch and check an offer's details, availability,
 * rooms and packages. Each is keyed by an offer id in the path, with region, dates and occupancy
 * sent in the query or in a request body. Every method returns the raw Retrofit Response wrapping
 * a CosmosResponse, so callers must check the HTTP status and unwrap the payload themselves. The
 * methods share no state and need no call order. Under Retrofit's URL rules, paths with a leading
 * slash resolve from the host root, while the others are appended to the base URL's path.
 */
package com.bravaren.core.data.network.offer

import com.bravaren.core.domain.model.AvailablePackage
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.offer.Availability
import com.bravaren.core.domain.model.offer.BNBLAvailability
import com.bravaren.core.domain.model.offer.BNBLAvailabilityRequestBody
import com.bravaren.core.domain.model.offer.FinePrint
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.OfferAvailability
import com.bravaren.core.domain.model.offer.OfferAvailabilityRequest
import com.bravaren.core.domain.model.offer.OfferCalendar
import com.bravaren.core.domain.model.offer.OfferCalendarRequest
import com.bravaren.core.domain.model.offer.OfferListIdType
import com.bravaren.core.domain.model.offer.OfferRoom
import com.bravaren.core.domain.model.offer.OfferRoomsRequest
import com.bravaren.core.domain.model.offer.PackageAvailabilityRequest
import com.bravaren.core.domain.model.offer.PackageOptionsResult
import com.bravaren.core.domain.model.offer.RoomUpgrade
import com.bravaren.core.domain.model.offer.RoomUpgradeRequest
import com.bravaren.core.domain.model.offer.RoomsSummaryResult
import com.bravaren.core.domain.model.offer.TourAvailability
import com.bravaren.core.domain.model.offer.TourAvailabilityRequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OfferApiService {

    @GET("api/mobile/offers/{offerId}/property")
    suspend fun getProperty(@Path("offerId") offerId: String,
                            @Query("region") regionCode: String,
                            @Query("flightOrigin") flightOrigin: String?
    ): Response<CosmosResponse<Offer.Property>>

    /**
     * checkIn, checkOut and adults are left out of the URL when null, while childrenAge is
     * non-null and is always sent as one children_age value.
     */
    @GET("/api/recommendation/offers/{offerId}")
    suspend fun offerRecommendations(@Path("offerId") offerId: String,
                                     @Query("region") region: String,
                                     @Query("checkIn") checkIn: String?,
                                     @Query("checkOut") checkOut: String?,
                                     @Query("adults") adults: Int?,
                                     @Query("children_age") childrenAge: String
    ): Response<CosmosResponse<List<OfferListIdType>>>

    /**
     * Each occupancy entry becomes its own occupancy[] parameter in list order, so two entries
     * give occupancy[]=a&occupancy[]=b; the nullable dates and flags are skipped when null.
     */
    @GET("/api/mobile/offers/{offerId}/summary")
    suspend fun offerSummary(@Path("offerId") offerId: String,
                             @Query("region") region: String,
                             @Query("checkIn") checkIn: String?,
                             @Query("checkOut") checkOut: String?,
                             @Query("occupancy[]") occupancy: List<String>,
                             @Query("flightOrigin") flightOrigin: String?,
                             @Query("enforceValidAvailability") enforceValidAvailability: Boolean?,
                             @Query("source") source: String?
    ): Response<CosmosResponse<Offer>>

    /**
     * Unlike the offer endpoints, this one takes no offer id in the path, so everything travels in
     * the request body.
     */
    @POST("/api/mobile/booking/room-upgrade")
    suspend fun roomUpgrade(@Body body: RoomUpgradeRequest): Response<CosmosResponse<RoomUpgrade>>

    /**
     * The availability POSTs share this shape: the offer id goes in the path, and Retrofit's
     * configured converter serialises the request object as the body.
     */
    @POST("api/mobile/offers/{offerId}/availability/config")
    suspend fun getAvailabilityConfig(
        @Path("offerId") offerId: String,
        @Body request: OfferAvailabilityRequest?
    ): Response<CosmosResponse<OfferAvailability?>>

    @POST("api/mobile/offers/{offerId}/availability/rooms")
    suspend fun getAvailabilityRooms(
        @Path("offerId") offerId: String,
        @Body request: OfferRoomsRequest?
    ): Response<CosmosResponse<List<OfferRoom>>>

    @POST("api/mobile/offers/{offerId}/availability/calendar")
    suspend fun getAvailabilityCalendar(
        @Path("offerId") offerId: String,
        @Body request: OfferCalendarRequest?
    ):  Response<CosmosResponse<OfferCalendar>>

    /**
     * A plain GET counterpart to the POST availability calls, keyed only by offer id and region.
     */
    @GET("api/mobile/offers/{offerId}/availability")
    suspend fun getAvailability(
        @Path("offerId") offerId: String,
        @Query("region") regionCode: String,
    ):  Response<CosmosResponse<Availability>>

    @GET("/api/mobile/offers/{offerId}/fineprint")
    suspend fun finePrint(
        @Path("offerId") offerId: String,
        @Query("region") regionCode: String
    ): Response<CosmosResponse<FinePrint>>



    @POST("api/mobile/offers/{offerId}/availability/bnbl")
    suspend fun getBnBlAvailability(
        @Path("offerId") offerId: String,
        @Body request: BNBLAvailabilityRequestBody?
    ):  Response<CosmosResponse<BNBLAvailability>>

    /**
     * The list inside the payload is itself nullable, so a successful response may carry no list
     * at all.
     */
    @POST("api/mobile/offers/{offerId}/availability/check")
    suspend fun getPackageAvailability(
        @Path("offerId") offerId: String,
        @Body packageAvailabilityRequest: PackageAvailabilityRequest
    ): Response<CosmosResponse<List<AvailablePackage>?>>


    /**
     * encoded = true sends each occupancy string without URL-encoding, so callers must pass values
     * that are already encoded; a null departureAirport omits flightOrigin.
     */
    @GET("/api/mobile/offers/{offerId}/rooms/{roomTypeId}/package-options")
    suspend fun getPackageOptions(
        @Path("offerId") offerId: String,
        @Path("roomTypeId") roomTypeId: String,
        @Query("checkIn") checkIn: String,
        @Query("checkOut") checkOut: String,
        @Query("occupancy[]", encoded = true) occupancy: Array<String>,
        @Query("region") regionCode: String,
        @Query("flightOrigin") departureAirport: String?,
    ): Response<CosmosResponse<PackageOptionsResult>?>

    /**
     * Uses occupancies[] rather than occupancy[]; includePackages is a non-null Boolean, so it is
     * always in the query.
     */
    @GET("api/mobile/offers/{offerId}/rooms/summary")
    suspend fun getRoomsSummary(
        @Path("offerId") offerId: String,
        @Query("checkIn") checkIn: String,
        @Query("checkOut") checkOut: String,
        @Query("occupancies[]", encoded = true) occupancies: Array<String>,
        @Query("region") regionCode: String,
        @Query("includePackages") includePackages: Boolean,
        @Query("flightOrigin") departureAirport: String?,
    ): Response<CosmosResponse<RoomsSummaryResult>?>

    /**
     * As with getPackageAvailability, the tour list inside the payload is nullable.
     */
    @POST("api/mobile/offers/{offerId}/availability/tour")
    suspend fun getTourAvailability(
        @Path("offerId") offerId: String,
        @Body packageAvailabilityRequest: TourAvailabilityRequestBody): Response<CosmosResponse<List<TourAvailability>?>>
}
