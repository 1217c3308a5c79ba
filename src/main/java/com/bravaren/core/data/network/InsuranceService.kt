/*
 * Two Retrofit POST calls taking the same InsuranceQuoteRequest: one returns a refund-protect
 * ProtectionQuote, the other a regular InsuranceQuote, each wrapped in CosmosResponse inside the
 * raw Response.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.InsuranceQuote
import com.bravaren.core.domain.model.InsuranceQuoteRequest
import com.bravaren.core.domain.model.ProtectionQuote
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface InsuranceService {
    @POST("api/mobile/booking/insurance/refund-protect/quote")
    suspend fun protectionQuote(@Body request: InsuranceQuoteRequest): Response<CosmosResponse<ProtectionQuote>>

    @POST("api/mobile/booking/insurance/quote")
    suspend fun regularQuote(@Body request: InsuranceQuoteRequest): Response<CosmosResponse<InsuranceQuote>>
}
