/*
 * Fetches review details for a request by handing the API call to the shared RequestHandler, whose
 * handleRequest returns a Resource holding either the response or a CosmosError.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.offer.ReviewsApiService
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.ReviewDetailsRequest
import com.bravaren.core.domain.model.offer.ReviewDetailsResponse
import com.bravaren.core.domain.repository.ReviewsRepository

class ReviewsRepositoryImpl(
    private val requestHandler: RequestHandler,
    private val reviewsApiService: ReviewsApiService
) : ReviewsRepository {

    override suspend fun getReviews(request: ReviewDetailsRequest): Resource<ReviewDetailsResponse, CosmosError> {
        return requestHandler.handleRequest {
            reviewsApiService.getReviewsDetails(request)
        }
    }
}
