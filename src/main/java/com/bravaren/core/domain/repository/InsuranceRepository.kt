/*
 * Fetches two kinds of quote from the same InsuranceQuoteRequest, a ProtectionQuote or an
 * InsuranceQuote, each wrapped in a Resource with a CosmosError on failure.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.InsuranceQuote
import com.bravaren.core.domain.model.InsuranceQuoteRequest
import com.bravaren.core.domain.model.ProtectionQuote
import com.bravaren.core.domain.model.Resource

interface InsuranceRepository {
    suspend fun protectionQuote(request: InsuranceQuoteRequest): Resource<ProtectionQuote, CosmosError>
    suspend fun regularQuote(request: InsuranceQuoteRequest): Resource<InsuranceQuote, CosmosError>
}
