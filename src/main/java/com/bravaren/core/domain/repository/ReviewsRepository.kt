/*
 * Fetches review details for one ReviewDetailsRequest and returns a Resource that carries either
 * the response or a CosmosError.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.ReviewDetailsRequest
import com.bravaren.core.domain.model.offer.ReviewDetailsResponse

interface ReviewsRepository {

    suspend fun getReviews(request: ReviewDetailsRequest): Resource<ReviewDetailsResponse, CosmosError>
}
