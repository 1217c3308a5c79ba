/*
 * Fetches screen layouts, carousel and card components, abandoned-cart offers and orders from
 * LayoutApiService, and wraps each outcome in a Resource. getLayout makes its call directly on the
 * injected IO dispatcher. It catches exceptions, and when the body has no result it asks Moshi to
 * pull error details from the raw response. Every other method passes a lambda that makes the call
 * to requestHandler.handleRequest, which produces a Resource typed with CosmosError. Some of these
 * lambdas first build a request body from the arguments. No state is kept between calls beyond the
 * injected collaborators.
 */
package com.bravaren.android.jupiter.layout.repository

import com.bravaren.android.jupiter.layout.api.LayoutApiService
import com.bravaren.android.jupiter.layout.domain.AbandonedCartLayoutSpec
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselComponentLayoutRequest
import com.bravaren.android.jupiter.layout.domain.ComponentLayoutOffer
import com.bravaren.android.jupiter.layout.domain.ComponentLazyCard
import com.bravaren.android.jupiter.layout.domain.InStayOrderResponse
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.domain.UpcomingOrderResponse
import com.bravaren.core.data.network.ErrorHandlingRule
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.utils.extractCosmosApiErrors
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.CosmosErrorListResponse
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.utils.formatCosmosDateTimeWithDefaultLocale
import com.squareup.moshi.Moshi
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Moshi is used only by getLayout, and requestHandler only by the other methods.
 */
class LayoutRepositoryImpl(
    private val apiService: LayoutApiService,
    private val ioDispatcher: CoroutineDispatcher,
    private val moshi: Moshi,
    private val requestHandler: RequestHandler
) : LayoutRepository {
    override suspend fun getLayout(
        target: String,
        regionCode: String,
        flightOrigin: String?,
        lazyLoadOfferCarousels: Boolean,
        supportCruiseCarousel: Boolean,
        preferredHolidayTypes: String
    ): Resource<UiElementSpec, CosmosErrorListResponse> {
        // The call and the body reads run on ioDispatcher, whatever dispatcher the caller suspends
        // on.
        return withContext(ioDispatcher) {
            val response =
                try {
                    apiService.layout(
                        target = target,
                        regionCode = regionCode,
                        flightOrigin = flightOrigin,
                        lazyLoadOfferCarousels = lazyLoadOfferCarousels,
                        supportCruiseCarousel = supportCruiseCarousel,
                        preferredHolidayTypes = preferredHolidayTypes
                    )
                } catch (e: Exception) {
                    // Any exception from the call is logged and becomes a null response, so it
                    // ends as Resource.error(null) instead of propagating.
                    Timber.e(e)
                    null
                }
            val body = response?.body()
            val layout = body?.result

            // There are three outcomes. If a body with a non-null result exists, the result is a
            // success. If a body exists but its result is null, the errors come from the response.
            // If there is no response or no body, the error has a null payload.
            if (response != null && body != null) {
                if (layout != null) {
                    Resource.success(layout)
                } else {
                    // Reached only when a body exists but its result is null, so the error list is
                    // read from the response rather than from the missing layout.
                    Resource.error(moshi.extractCosmosApiErrors(response))
                }
            } else {
                Resource.error(null)
            }
        }
    }

    override suspend fun getOfferDetailsLayout(
        offerId: String,
        occupancy: Array<String>,
        checkIn: String?,
        checkOut: String?,
        regionCode: String,
        flightOrigin: String?
    ): Resource<UiElementSpec, CosmosError> {
        // The offerId argument is sent as the target parameter, and handleRequest uses its default
        // error-handling rule here.
        return requestHandler.handleRequest {
            apiService.offerDetailsLayout(
                target = offerId,
                occupancy = occupancy,
                checkIn = checkIn,
                checkOut = checkOut,
                regionCode = regionCode,
                flightOrigin = flightOrigin
            )
        }
    }

    override suspend fun getCarouselComponentLayout(
        slug: String,
        token: String?,
        recentlyViewedOffers: List<ComponentLayoutOffer>?,
        travelPreferencesLastUpdated: Date?,
        filter: String?
    ): Resource<UiElementSpec, CosmosError> {
        return requestHandler.handleRequest {
            // The date is formatted only when present; a null date stays null in the request.
            val lastUpdatedString =
                travelPreferencesLastUpdated?.let { formatCosmosDateTimeWithDefaultLocale(it) }
            // The arguments are positional, so their order must match the
            // CarouselComponentLayoutRequest constructor.
            val request =
                CarouselComponentLayoutRequest(
                    token,
                    recentlyViewedOffers,
                    lastUpdatedString,
                    filter
                )
            apiService.carouselComponent(slug, request)
        }
    }

    override suspend fun getAbandonedCartsComponentLayout(
        regionCode: String,
        brand: String,
        acVersion: Int
    ): Resource<List<AbandonedCartLayoutSpec>, CosmosError> {
        return requestHandler.handleRequest {
            apiService.abandonedCartOffersComponent(regionCode, brand, acVersion)
        }
    }

    override suspend fun getLazyCardLayout(
        regionCode: String,
        slug: String,
        token: String,
        flightOrigin: String?
    ): Resource<CardSpec, CosmosError> {
        return requestHandler.handleRequest {
            // Slug is passed both as the first argument to lazyCardLoad and inside the request
            // body, alongside regionCode, token and flightOrigin.
            val request = ComponentLazyCard(
                regionCode,
                slug,
                token,
                flightOrigin
            )
            apiService.lazyCardLoad(
                slug,
                request
                )
        }
    }

    override suspend fun getOrders(
        customerId: String,
        regionCode: String,
        status: GetOrdersStatus?
    ): Resource<UpcomingOrderResponse, CosmosError> {
        return requestHandler.handleRequest {
            // A null status sends null; otherwise the enum's apiName is sent, not its Kotlin name.
            apiService.orders(customerId, regionCode, status?.apiName)
        }
    }

    override suspend fun getInStayOrder(
        orderId: String,
        regionCode: String
    ): Resource<InStayOrderResponse, CosmosError> {
        // This call passes ErrorHandlingRule.NoneHandlingRule, while the other handleRequest calls
        // in this class use the default rule.
        return requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
            apiService.order(orderId, regionCode)
        }

    }
}
