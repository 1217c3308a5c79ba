/*
 * Posts a review-details request body and returns the raw Retrofit response wrapping the review
 * details, leaving the status check and unwrapping to the caller.
 */
package com.bravaren.core.data.network.offer

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.offer.ReviewDetailsRequest
import com.bravaren.core.domain.model.offer.ReviewDetailsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ReviewsApiService {

    @POST("/api/mobile/reviews/details")
    suspend fun getReviewsDetails(@Body request: ReviewDetailsRequest): Response<CosmosResponse<ReviewDetailsResponse>>
}
