/*
 * Implements the insurance repository by passing each quote request to the insurance service
 * inside requestHandler.handleRequest. The result comes back as a Resource holding either the
 * quote or a CosmosError.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.InsuranceService
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.InsuranceQuote
import com.bravaren.core.domain.model.InsuranceQuoteRequest
import com.bravaren.core.domain.model.ProtectionQuote
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.repository.InsuranceRepository

class InsuranceRepositoryImpl(
    private val insuranceService: InsuranceService,
    private val requestHandler: RequestHandler,
) : InsuranceRepository {
    /**
     * Regular and protection quotes take the same request type. They differ only in which service
     * call runs and in the quote type carried by the Resource.
     */
    override suspend fun regularQuote(request: InsuranceQuoteRequest): Resource<InsuranceQuote, CosmosError> {
        return requestHandler.handleRequest {
            insuranceService.regularQuote(request)
        }
    }

    override suspend fun protectionQuote(request: InsuranceQuoteRequest): Resource<ProtectionQuote, CosmosError> {
        return requestHandler.handleRequest {
            insuranceService.protectionQuote(request)
        }
    }
}
