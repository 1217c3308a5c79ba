/*
 * Declares a Retrofit POST that deletes an abandoned cart, identified by offer and region in a
 * JSON body.
 */
package com.bravaren.core.data.network.booking

import com.bravaren.core.domain.model.CosmosResponse
import com.squareup.moshi.JsonClass
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AbandonedCartApiService {
  @POST("api/mobile/booking/abandoned-cart/delete")
  suspend fun dismissAbandonedCart(
      @Body request: DeleteRequest
  ): Response<CosmosResponse<Any?>>

  @JsonClass(generateAdapter = true)
  data class DeleteRequest(val offerId: String, val region: String, val brand: String = "bravaren")
}
