/*
 * Fetches the featured promo for one region, or null.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.marketing.FeaturedPromoResponse

interface MarketingRepository {
    suspend fun featuredPromo(region: String): FeaturedPromoResponse?
}
