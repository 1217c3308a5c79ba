/*
 * Declares one Retrofit POST that completes a Velocity payment from a request body, with the
 * response data left untyped as Any.
 */
package com.bravaren.core.data.network.booking

import com.bravaren.core.data.models.VelocityPaymentRequest
import com.bravaren.core.domain.model.CosmosResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface VelocityPaymentApiService {
  @POST("/api/payment/velocity/member/completePayment")
  suspend fun completePayment(
      @Body request: VelocityPaymentRequest
  ): Response<CosmosResponse<Any?>?>
}
