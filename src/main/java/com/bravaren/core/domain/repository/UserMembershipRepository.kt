/*
 * Declares membership calls for a user in a region: free-preview modal content, starting a free
 * preview, which answers with the updated User or null, and resolving the subscriber tier.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.FreePreviewModalResponse
import com.bravaren.core.domain.model.SubscriberTierResponse
import com.bravaren.core.domain.model.User

interface UserMembershipRepository {

    suspend fun freePreviewModal(
        userId: String,
        region: String
    ): FreePreviewModalResponse?

    suspend fun freePreviewStart(
        userId: String,
        region: String
    ): User?

    suspend fun getUserMembership(
        userId: String,
        regionCode: String,
        subscriberTier: User.SubscriberTier?
    ): SubscriberTierResponse

}
