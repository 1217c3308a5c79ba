/*
 * Checks a booking deeplink for a region by passing the API call to the shared RequestHandler,
 * which turns it into a Resource holding either an AbandonedCart or a CosmosError.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.booking.BookingDeeplinkApiService
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.deeplink.AbandonedCart
import com.bravaren.core.domain.repository.BookingDeeplinkRepository

class BookingDeeplinkRepositoryImpl(
    private val apiService: BookingDeeplinkApiService,
    private val requestHandler: RequestHandler,
) : BookingDeeplinkRepository {
    override suspend fun checkDeeplink(
        deeplink: String,
        regionCode: String,
    ): Resource<AbandonedCart, CosmosError> {
        return requestHandler.handleRequest {
            apiService.checkBookingDeeplink(deeplink, regionCode)
        }
    }
}
