/*
 * Defines the contract for turning an abandoned-cart deep link and region code into booking and
 * offer details.
 */
package com.bravaren.core.usecase.abandonedcart

import com.bravaren.core.domain.model.Alert
import com.bravaren.core.domain.model.Occupancy

interface ParseAbandonedCartDeepLinkUseCase {
    /**
     * A null return means no result; within a result the three fallback URLs are non-null, while
     * every other field may be absent.
     */
    suspend fun execute(
        deeplink: String,
        regionCode: String
    ): ResolvedResult?

    data class ResolvedResult(
        val bookingToken: String?,
        val offerId: String?,
        val offerSlug: String?,
        val checkIn: String?,
        val checkOut: String?,
        val occupancies: List<Occupancy>?,
        val bookingFallbackUrl: String,
        val offerFallbackUrl: String,
        val fallbackUrl: String,
        val alert: Alert?,
    )
}
