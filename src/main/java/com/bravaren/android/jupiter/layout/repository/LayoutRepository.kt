/*
 * Declares the suspending data source for layout screens: home layout, abandoned carts, carousels,
 * lazy cards, offer details and orders. Every method returns a Resource pairing a success model
 * with an error type; only getLayout uses CosmosErrorListResponse, all the others use CosmosError.
 */
package com.bravaren.android.jupiter.layout.repository

import com.bravaren.android.jupiter.layout.domain.AbandonedCartLayoutSpec
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.ComponentLayoutOffer
import com.bravaren.android.jupiter.layout.domain.InStayOrderResponse
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.domain.UpcomingOrderResponse
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.CosmosErrorListResponse
import com.bravaren.core.domain.model.Resource
import java.util.Date

interface LayoutRepository {

    /**
     * Target defaults to DEFAULT_TARGET and both carousel flags default to true; flightOrigin is
     * optional, while regionCode and preferredHolidayTypes must always be supplied.
     */
    suspend fun getLayout(
        target: String = DEFAULT_TARGET,
        regionCode: String,
        flightOrigin: String? = null,
        lazyLoadOfferCarousels: Boolean = true,
        supportCruiseCarousel: Boolean = true,
        preferredHolidayTypes: String
    ): Resource<UiElementSpec, CosmosErrorListResponse>

    /**
     * Brand and acVersion default to "bravaren" and 1, so a call may pass only the region code.
     */
    suspend fun getAbandonedCartsComponentLayout(
        regionCode: String,
        brand: String = "bravaren",
        acVersion: Int = 1
    ): Resource<List<AbandonedCartLayoutSpec>, CosmosError>

    /**
     * Token and recently viewed offers are nullable but required; the travel preference date and
     * filter default to null.
     */
    suspend fun getCarouselComponentLayout(
        slug: String,
        token: String?,
        recentlyViewedOffers: List<ComponentLayoutOffer>?,
        travelPreferencesLastUpdated: Date? = null,
        filter: String? = null
    ): Resource<UiElementSpec, CosmosError>

    /**
     * Unlike getCarouselComponentLayout, the token here is a non-null String, and success yields a
     * single CardSpec.
     */
    suspend fun getLazyCardLayout(
        regionCode: String,
        slug: String,
        token: String,
        flightOrigin: String?
    ): Resource<CardSpec, CosmosError>

    suspend fun getOfferDetailsLayout(
        offerId: String,
        occupancy: Array<String>,
        checkIn: String?,
        checkOut: String?,
        regionCode: String,
        flightOrigin: String? = null,
    ): Resource<UiElementSpec, CosmosError>

    /**
     * Status is nullable; success is typed UpcomingOrderResponse for every status value, ALL
     * included.
     */
    suspend fun getOrders(
        customerId: String,
        regionCode: String,
        status: GetOrdersStatus?
    ): Resource<UpcomingOrderResponse, CosmosError>

    suspend fun getInStayOrder(
        orderId: String,
        regionCode: String
    ): Resource<InStayOrderResponse, CosmosError>

    companion object {
        // Used as the default target argument of getLayout.
        const val DEFAULT_TARGET = "explore"
    }
}
