package com.bravaren.core.data.network

import com.bravaren.core.domain.marketing.FeaturedPromoResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface MarketingApiService {

    /**
     * Brand defaults to bravaren, so callers normally pass only the region.
     */
    @GET("api/promo/feature-schedule")
    suspend fun promoFeatureSchedule(
        @Query("region") region: String,
        @Query("brand") brand: String = "bravaren"
    ): Response<FeaturedPromoResponse>

}
