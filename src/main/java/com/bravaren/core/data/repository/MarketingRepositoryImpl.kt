/*
 * Fetches a region's featured promo schedule from the marketing API and returns the response body,
 * or null when there is none.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.MarketingApiService
import com.bravaren.core.domain.marketing.FeaturedPromoResponse
import com.bravaren.core.domain.repository.MarketingRepository

class MarketingRepositoryImpl(
    private val apiService: MarketingApiService,
) : MarketingRepository {

    override suspend fun featuredPromo(region: String): FeaturedPromoResponse? {
        return apiService.promoFeatureSchedule(region).body()
    }
}
