/*
 * Deletes an abandoned cart by wrapping the offer id and region in the API's DeleteRequest; the
 * call's result is ignored, and any thrown exception reaches the caller.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.booking.AbandonedCartApiService
import com.bravaren.core.domain.repository.AbandonedCartRepository

class AbandonedCartRepositoryImpl(
    private val apiService: AbandonedCartApiService
) : AbandonedCartRepository {
    override suspend fun deleteCart(offerId: String, region: String) {
        apiService.dismissAbandonedCart(AbandonedCartApiService.DeleteRequest(offerId, region))
    }
}
