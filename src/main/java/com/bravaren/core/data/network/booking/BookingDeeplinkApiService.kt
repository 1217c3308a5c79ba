/*
 * Declares a Retrofit GET that sends a deep link URL and region as URL-encoded query parameters
 * and returns the matching abandoned cart, if any.
 */
package com.bravaren.core.data.network.booking

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.deeplink.AbandonedCart
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface BookingDeeplinkApiService {
  @GET("/api/mobile/v2/booking/abandoned-cart")
  suspend fun checkBookingDeeplink(
      @Query("deepLinkURL") deeplinkUrl: String,
      @Query("region") regionCode: String
  ): Response<CosmosResponse<AbandonedCart?>?>
}
