/*
 * Suspending removal of a saved cart keyed by offer id and region.
 */
package com.bravaren.core.domain.repository

interface AbandonedCartRepository {

    suspend fun deleteCart(offerId: String, region: String)
}
