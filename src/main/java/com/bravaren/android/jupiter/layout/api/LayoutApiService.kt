/*
 * Declares the layout backend's HTTP endpoints as Retrofit suspend functions, each returning the
 * raw Response around a CosmosResponse payload. A non-2xx status therefore comes back as a
 * Response to inspect rather than as a thrown exception, though transport failures still throw.
 * Query parameters passed as null are left out of the URL.
 */
package com.bravaren.android.jupiter.layout.api

import com.bravaren.android.jupiter.layout.domain.AbandonedCartLayoutSpec
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselComponentLayoutRequest
import com.bravaren.android.jupiter.layout.domain.ComponentLazyCard
import com.bravaren.android.jupiter.layout.domain.InStayOrderResponse
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.domain.UpcomingOrderResponse
import com.bravaren.core.domain.model.CosmosResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface LayoutApiService {

    /**
     * acVersion is sent as a decimal integer query value next to region and brand.
     */
    @GET("api/mobile/abandoned-cart-offers")
    suspend fun abandonedCartOffersComponent(
        @Query("region") regionCode: String,
        @Query("brand") brand: String,
        @Query("acVersion") acVersion: Int,
    ): Response<CosmosResponse<List<AbandonedCartLayoutSpec>>>

    /**
     * With encoded = true the slug is inserted verbatim, so a slug containing "/" adds path
     * segments instead of becoming %2F. The request body is serialised by the Retrofit converter.
     */
    @POST("api/mobile/layout/components/carousel/{slug}")
    suspend fun carouselComponent(
        @Path(value = "slug", encoded = true) slug: String,
        @Body request: CarouselComponentLayoutRequest
    ): Response<CosmosResponse<UiElementSpec>>

    /**
     * target is encoded the same way, so "a/b" yields api/mobile/layout/a/b. The Kotlin defaults
     * only apply when callers omit those arguments. preferredHolidayTypes and
     * preferredDestinations are dropped from the query while null.
     */
    @GET("api/mobile/layout/{target}")
    suspend fun layout(
        @Path(value = "target", encoded = true) target: String,
        @Query("region") regionCode: String,
        @Query("flightOrigin") flightOrigin: String?,
        @Query("lazyLoadOfferCarousels") lazyLoadOfferCarousels: Boolean,
        @Query("supportCruiseCarousel") supportCruiseCarousel: Boolean,
        @Query("isEnabledTravelPreferences") isEnabledTravelPreferences: Boolean = true,
        @Query("preferredHolidayTypes") preferredHolidayTypes: String? = null,
        @Query("preferredDestinations") preferredDestinations: String? = null,
    ): Response<CosmosResponse<UiElementSpec>>

    /**
     * Unlike the other slug path above, this slug is percent-encoded, so a "/" in it stays inside
     * one segment.
     */
    @POST("api/mobile/layout/components/card/{slug}")
    suspend fun lazyCardLoad(
        @Path("slug") slug: String,
        @Body request: ComponentLazyCard
    ): Response<CosmosResponse<CardSpec>>

    /**
     * Each array element becomes a repeated occupancy[] parameter, for example arrayOf("2", "3")
     * gives occupancy[]=2&occupancy[]=3. encoded = true keeps the brackets and values unescaped,
     * and a null array adds nothing.
     */
    @GET("api/mobile/layout/offers/{offerId}")
    suspend fun offerDetailsLayout(
        @Path(value = "offerId", encoded = true) target: String,
        @Query(value = "occupancy[]", encoded = true) occupancy: Array<String>? = null,
        @Query("checkIn") checkIn: String? = null,
        @Query("checkOut") checkOut: String? = null,
        @Query("region") regionCode: String,
        @Query("flightOrigin") flightOrigin: String?,
        @Query("recommendedOffersVariation") recommendedOffersVariation: String = LERE_RECOMMENDED_OFFERS_VARIATION,
    ): Response<CosmosResponse<UiElementSpec>>

    @GET("api/mobile/layout/orders/{orderId}")
    suspend fun order(
        @Path("orderId") orderId: String,
        @Query("region") regionCode: String,
    ): Response<CosmosResponse<InStayOrderResponse>>

    /**
     * status is omitted entirely when null, so only customerId and region are sent.
     */
    @GET("api/mobile/layout/components/orders")
    suspend fun orders(
        @Query("customerId") customerId: String,
        @Query("region") regionCode: String,
        @Query("status") status: String?
    ): Response<CosmosResponse<UpcomingOrderResponse>>

    companion object {
        // Default for offerDetailsLayout's recommendedOffersVariation; referencing it from Kotlin
        // produces a deprecation warning.
        @Deprecated("Create a method somewhere to determine which variation based on app etc")
        const val LERE_RECOMMENDED_OFFERS_VARIATION =
            "lere_exact_dates"
    }
}
