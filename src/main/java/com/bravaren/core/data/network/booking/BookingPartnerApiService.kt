/*
 * Declares Retrofit calls for booking partner accounts: a PUT to the current partnership endpoint,
 * and two POSTs that fetch and validate a Velocity member.
 */
package com.bravaren.core.data.network.booking

import com.bravaren.core.data.models.BookingPartnerRequest
import com.bravaren.core.data.models.BookingVelocityRequest
import com.bravaren.core.data.models.BookingVelocityResponse
import com.bravaren.core.data.models.VelocityMemberRequest
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.booking.VelocityMember
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface BookingPartnerApiService {
  @PUT("/api/partnerships/current")
  suspend fun checkPartnerAccount(
      @Body request: Map<String, BookingPartnerRequest>
  ): Response<CosmosResponse<Any?>?>

  @POST("/api/payment/velocity/member/profile")
  suspend fun velocityMemberProfile(
      @Body request: VelocityMemberRequest
  ): Response<CosmosResponse<VelocityMember?>?>

  @POST("/api/payment/velocity/member/validate")
  suspend fun velocityMemberValidate(
      @Body request: BookingVelocityRequest
  ): Response<CosmosResponse<BookingVelocityResponse?>?>
}
