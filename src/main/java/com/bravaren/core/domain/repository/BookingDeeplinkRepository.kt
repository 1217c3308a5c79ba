/*
 * Resolves a deeplink string within a region to an AbandonedCart, or to a CosmosError, through a
 * suspending call.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.deeplink.AbandonedCart

interface BookingDeeplinkRepository {
    suspend fun checkDeeplink(
        deeplink: String,
        regionCode: String
    ): Resource<AbandonedCart, CosmosError>
}
