/*
 * Wraps three user-membership calls on UserDataApiService and unwraps the result field of each
 * response body. The two free-preview calls return null when there is no body or result. The
 * membership lookup never returns null: it falls back to a response built locally from the
 * requested tier. Only the free-preview start sends a request body, a Moshi-encoded JSON object
 * holding the region.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.UserDataApiService
import com.bravaren.core.data.network.jsonMedia
import com.bravaren.core.domain.model.FreePreviewModalResponse
import com.bravaren.core.domain.model.FreePreviewStartRequest
import com.bravaren.core.domain.model.SubscriberTierResponse
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.repository.UserMembershipRepository
import com.bravaren.core.domain.utils.toJson
import com.squareup.moshi.Moshi
import okhttp3.RequestBody.Companion.toRequestBody

class UserMembershipRepositoryImpl constructor(
    private val moshi: Moshi,
    private val userDataApiService: UserDataApiService
) : UserMembershipRepository {

    override suspend fun freePreviewModal(
        userId: String,
        region: String
    ): FreePreviewModalResponse? {
        // Retrofit's body() is null for an unsuccessful response, so an HTTP error yields null
        // here rather than an exception.
        return userDataApiService.freePreviewModal(userId, region).body()?.result
    }

    override suspend fun freePreviewStart(userId: String, region: String): User? {
        // The region alone is wrapped in FreePreviewStartRequest, encoded with the injected Moshi
        // and sent with the jsonMedia content type.
        val body = moshi.toJson(FreePreviewStartRequest(region), FreePreviewStartRequest::class.java)
            .toRequestBody(jsonMedia)
        return userDataApiService.freePreviewStart(userId, body).body()?.result
    }

    override suspend fun getUserMembership(
        userId: String,
        regionCode: String,
        subscriberTier: User.SubscriberTier?
    ): SubscriberTierResponse {
        // The tier goes out as its lowercased enum name, for example NONE becomes "none"; a null
        // tier sends null. With no body or result, the fallback echoes the requested tier, or NONE
        // when it is null, with a null subscription region.
        return userDataApiService.getUserMembership(
            userId,
            regionCode,
            subscriberTier = subscriberTier?.name?.lowercase()
        ).body()
            ?.result ?: SubscriberTierResponse(subscriberTier = (subscriberTier)
            ?: User.SubscriberTier.NONE, subscriptionRegion = null)
    }
}
