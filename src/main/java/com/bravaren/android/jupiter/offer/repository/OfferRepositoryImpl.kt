/*
 * Fetches offer data (property, availability, calendars, rooms, packages, tours, fine print,
 * recommendations and summaries) from OfferApiService and wraps each result in a Resource. Most of
 * the methods switch to ioDispatcher, call the API and reduce the reply to success(result), or to
 * an error carrying the body's message or the HTTP message. The methods that return CosmosError
 * errors hand the call to requestHandler.handleRequest instead. Fine print is not returned:
 * getFinePrint writes loading, then success or error, into the finePrint StateFlow, so callers
 * must observe that flow. Recently viewed offers come from recentlyRepository and are fetched in
 * parallel.
 */
package com.bravaren.android.jupiter.offer.repository

import com.bravaren.android.jupiter.analytics.childrenAges
import com.bravaren.android.jupiter.analytics.numberOfAdults
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.base.utils.toApiParam
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.offer.OfferApiService
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.AvailablePackage
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.Availability
import com.bravaren.core.domain.model.offer.BNBLAvailability
import com.bravaren.core.domain.model.offer.BNBLAvailabilityRequestBody
import com.bravaren.core.domain.model.offer.FinePrint
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.OfferAvailability
import com.bravaren.core.domain.model.offer.OfferAvailabilityRequest
import com.bravaren.core.domain.model.offer.OfferCalendar
import com.bravaren.core.domain.model.offer.OfferCalendarRequest
import com.bravaren.core.domain.model.offer.OfferListIdType
import com.bravaren.core.domain.model.offer.OfferRoom
import com.bravaren.core.domain.model.offer.OfferRoomsRequest
import com.bravaren.core.domain.model.offer.PackageAvailabilityRequest
import com.bravaren.core.domain.model.offer.PackageOptionsResult
import com.bravaren.core.domain.model.offer.RoomUpgrade
import com.bravaren.core.domain.model.offer.RoomUpgradeRequest
import com.bravaren.core.domain.model.offer.RoomsSummaryResult
import com.bravaren.core.domain.model.offer.TourAvailability
import com.bravaren.core.domain.model.offer.TourAvailabilityRequestBody
import com.bravaren.core.domain.model.toApiSlugParam
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.formatCosmosDate

import java.util.Date

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

import timber.log.Timber

class OfferRepositoryImpl(
    private val apiService: OfferApiService,
    private val ioDispatcher: CoroutineDispatcher,
    private val metadataRepository: MetadataRepository,
    private val requestHandler: RequestHandler,
    private val recentlyRepository: RecentOffersRepository,
) : OfferRepository {

    /**
     * Backing state for fine print. null means getFinePrint has not run yet, and getFinePrint is
     * the only writer.
     */
    private val _finePrint = MutableStateFlow<Resource<FinePrint?, String?>?>(null)
    /**
     * Exposes the same flow as a read-only StateFlow, so only this class can change the value.
     */
    override val finePrint: StateFlow<Resource<FinePrint?, String?>?> = _finePrint

    /**
     * The result comes from the chain below: a body with a non-null result gives success; a body
     * without a result gives an error with the body's message; a missing body gives an error with
     * the HTTP message, or an empty string if the call threw.
     */
    override suspend fun getProperty(offerId: String, regionCode: String, flightOrigin: String?): Resource<Offer.Property, String?> {
        return withContext(ioDispatcher) {
            // Any exception from the call is logged and becomes a null response, so the elvis
            // chain below yields an error instead of the exception reaching the caller.
            val response = try {
                apiService.getProperty(offerId, regionCode, flightOrigin)
            } catch (exception: Exception) {
                Timber.e(exception)
                null
            }
            response?.body()?.let { property ->
                property.result?.let { Resource.success(it) } ?: Resource.error(property.message)
            } ?: Resource.error(response?.message().orEmpty())
        }
    }

    /**
     * Follows the same pattern as getProperty, including the empty-string fallback when the call
     * threw.
     */
    override suspend fun getAvailability(offerId: String, regionCode: String): Resource<Availability, String?> {
        return withContext(ioDispatcher) {
            val response = try {
                apiService.getAvailability(offerId, regionCode)
            } catch (exception: Exception) {
                Timber.e(exception)
                null
            }
            response?.body()?.let { availability ->
                availability.result?.let { Resource.success(it) } ?: Resource.error(availability.message)
            } ?: Resource.error(response?.message().orEmpty())
        }
    }

    /**
     * Unlike getProperty, a missing body gives error(null), so the HTTP status message is not
     * passed on.
     */
    override suspend fun getAvailabilityConfig(offerId: String, regionCode: String, roomTypeId: String?): Resource<OfferAvailability, String?> {
        return withContext(ioDispatcher) {
            val response = try {
                // regionCode and a possibly null roomTypeId are sent together in a request body
                // rather than as separate arguments.
                apiService.getAvailabilityConfig(offerId, OfferAvailabilityRequest(regionCode, roomTypeId))
            } catch (exception: Exception) {
                Timber.e(exception)
                null
            }
            response?.body()?.let { availabilityConfig ->
                availabilityConfig.result?.let { Resource.success(it) }
                    ?: Resource.error(availabilityConfig.message)
            } ?: Resource.error(null)
        }
    }

    /**
     * Sends the caller's request unchanged. When there is no body, it falls back to error(null)
     * just as getAvailabilityConfig does.
     */
    override suspend fun getAvailabilityCalendar(offerId: String, request: OfferCalendarRequest): Resource<OfferCalendar, String?> {
        return withContext(ioDispatcher) {
            val response = try {
                apiService.getAvailabilityCalendar(offerId, request)
            } catch (exception: Exception) {
                Timber.e(exception)
                null
            }
            response?.body()?.let { offerCalendar ->
                offerCalendar.result?.let { Resource.success(it) } ?: Resource.error(offerCalendar.message)
            } ?: Resource.error(null)
        }
    }

    /**
     * Sends the caller's request unchanged and maps the reply to a list of rooms, with error(null)
     * when there is no body.
     */
    override suspend fun getAvailabilityRooms(offerId: String, request: OfferRoomsRequest): Resource<List<OfferRoom>, String?> {
        return withContext(ioDispatcher) {
            val response = try {
                apiService.getAvailabilityRooms(offerId, request)
            } catch (exception: Exception) {
                Timber.e(exception)
                null
            }
            response?.body()?.let { availabilityRooms ->
                availabilityRooms.result?.let { Resource.success(it) } ?: Resource.error(availabilityRooms.message)
            } ?: Resource.error(null)
        }
    }

    /**
     * Occupancy is converted with toApiParam before sending. departureAirport is optional, and its
     * code is sent as null when absent. The literal true is passed positionally to the API.
     */
    override suspend fun getRoomsSummary(offerId: String, checkIn: String, checkOut: String, occupancy: List<Occupancy>, regionCode: String, departureAirport: Airport?): Resource<RoomsSummaryResult, String?> {
        return withContext(ioDispatcher) {
            val response = try {
                apiService.getRoomsSummary(offerId, checkIn, checkOut, occupancy.toApiParam(), regionCode, true, departureAirport?.code)
            } catch (exception: Exception) {
                Timber.e(exception)
                null
            }
            response?.body()?.let { roomsSummary ->
                roomsSummary.result?.let { Resource.success(it) } ?: Resource.error(roomsSummary.message)
            } ?: Resource.error(null)
        }
    }

    /**
     * Works like getRoomsSummary, but is scoped to one roomTypeId and sends no extra flag.
     */
    override suspend fun getPackageOptions(offerId: String, roomTypeId: String, checkIn: String, checkOut: String, occupancy: List<Occupancy>, regionCode: String, departureAirport: Airport?): Resource<PackageOptionsResult, String?> {
        return withContext(ioDispatcher) {
            val response = try {
                apiService.getPackageOptions(offerId, roomTypeId, checkIn, checkOut, occupancy.toApiParam(), regionCode, departureAirport?.code)
            } catch (exception: Exception) {
                Timber.e(exception)
                null
            }
            response?.body()?.let { packageOptions ->
                packageOptions.result?.let { Resource.success(it) } ?: Resource.error(packageOptions.message)
            } ?: Resource.error(null)
        }
    }

    /**
     * The API parameters are packed into a PackageAvailabilityRequest. With no body, the error
     * carries response?.message(), which is null (not empty) when the call threw.
     */
    override suspend fun getPackageAvailability(offerId: String, regionCode: String, date: Date, duration: Int, rooms: List<Occupancy>, flightOrigin: String): Resource<List<AvailablePackage>, String?> {
        return withContext(ioDispatcher) {
            val response = try {
                apiService.getPackageAvailability(offerId, PackageAvailabilityRequest(date, duration, regionCode, rooms, flightOrigin))
            } catch (exception: Exception) {
                Timber.e(exception)
                null
            }
            response?.body()?.let { packageAvailability ->
                packageAvailability.result?.let { Resource.success(it) } ?: Resource.error(packageAvailability.message)
            } ?: Resource.error(response?.message())
        }
    }

    /**
     * This call has no try/catch, so an exception thrown by getTourAvailability propagates to the
     * caller instead of becoming an error Resource.
     */
    override suspend fun getTourAvailability(offerId: String, optionId: String, packageId: String, numberOfPackages: Int, timezoneOffset: Int, regionCode: String): Resource<List<TourAvailability>, String?> {
        return withContext(ioDispatcher) {
            // The brand is fixed in the body. Every other field comes from the arguments, with
            // regionCode sent as region.
            val response = apiService.getTourAvailability(offerId, TourAvailabilityRequestBody(region = regionCode, brand = "bravaren", optionId = optionId, packageId = packageId, numberOfPackages = numberOfPackages, timezoneOffset = timezoneOffset))
            response.body()?.let { tourAvailability ->
                tourAvailability.result?.let { Resource.success(it) } ?: Resource.error(tourAvailability.message)
            } ?: Resource.error(response.message())
        }
    }

    /**
     * The region is taken from current metadata rather than from a parameter.
     */
    override suspend fun getBNBLAvailability(offerId: String, roomTypeId: String, packageId: String?, isGift: Boolean): Resource<BNBLAvailability, String?> {
        return withContext(ioDispatcher) {
            // If metadata or its current region is not loaded yet, the method returns this error
            // at once and makes no network call.
            val currentRegion = metadataRepository.metadata.value?.currentRegion
                ?: return@withContext Resource.error("No region code")
            // As in getTourAvailability, exceptions from this call are not caught here.
            val response = apiService.getBnBlAvailability(offerId, BNBLAvailabilityRequestBody(region = currentRegion.code, brand = "bravaren", roomTypeId = roomTypeId, packageId = packageId, isGift = isGift))
            response.body()?.let { bnblAvailability ->
                bnblAvailability.result?.let { Resource.success(it) } ?: Resource.error(bnblAvailability.message)
            } ?: Resource.error(response.message())
        }
    }

    /**
     * Returns Unit. The outcome is delivered only through finePrint, so a collector started before
     * this call sees loading followed by success or error.
     */
    override suspend fun getFinePrint(offerId: String, regionCode: String) {
        withContext(ioDispatcher) {
            // Loading is published before the request so that observers can show progress while it
            // runs.
            _finePrint.value = Resource.loading()
            // The exception is dropped without logging and treated as a null response.
            val response = try {
                apiService.finePrint(offerId, regionCode)
            } catch (exception: Exception) {
                null
            }
            // A body message is not read here, so every failure (exception, missing body or null
            // result) ends as error(null).
            val fineprintResult = response?.body()?.result
            if (fineprintResult != null) {
                _finePrint.value = Resource.success(fineprintResult)
            } else {
                _finePrint.value = Resource.error(null)
            }
        }
    }

    /**
     * The exception handling and the mapping to a CosmosError are left entirely to
     * requestHandler.handleRequest. No dispatcher switch happens here.
     */
    override suspend fun getRoomUpgrade(
        bookingToken: String,
        flightOrigin: String?,
        luxPlusEnabled: Boolean
    ): Resource<RoomUpgrade, CosmosError> =
        requestHandler.handleRequest {
            // The three arguments are bundled positionally into a single RoomUpgradeRequest body.
            apiService.roomUpgrade(
                RoomUpgradeRequest(
                    bookingToken,
                    flightOrigin,
                    luxPlusEnabled
                )
            )
        }

    override suspend fun getRecentlyViewedOffers(
        regionCode: String,
        flightOrigin: String?
    ): Resource<List<Offer>, CosmosError> {
        // coroutineScope makes the method wait for all child requests. If a child throws, it
        // cancels the remaining siblings.
        return coroutineScope {
            // Load every recently viewed offer in parallel; offers that fail to load are left out.
            val resources =
                recentlyRepository.get().map { recentOffer ->
                    async {
                        requestHandler.handleRequest {
                            // Each recent offer keeps its own stored check-in, check-out and
                            // occupancy, while region and flightOrigin are shared by all requests.
                            // enforceValidAvailability is false, and the source label is
                            // recentlyViewed.
                            apiService.offerSummary(
                                offerId = recentOffer.offerId,
                                region = regionCode,
                                checkIn = recentOffer.checkIn?.formatCosmosDate(),
                                checkOut = recentOffer.checkOut?.formatCosmosDate(),
                                occupancy = recentOffer.occupancy.toApiSlugParam(),
                                flightOrigin = flightOrigin,
                                enforceValidAvailability = false,
                                source = "recentlyViewed",
                            )
                        }
                    }
                }.awaitAll()
            // Failed requests have null data and drop out of the list. For example, with 3 recent
            // offers and 1 failure, the list holds 2 offers in their original order.
            val offers =
                resources.mapNotNull { resource ->
                    resource.data
                }
            // The method always reports success. If every request fails, or there are no recent
            // offers, the list is empty rather than an error.
            return@coroutineScope Resource.success(offers)
        }
    }

    override suspend fun getOffersRecommendation(
        regionCode: String,
        offerId: String,
        checkIn: Date?,
        checkOut: Date?,
        occupancy: List<Occupancy>
    ): Resource<List<OfferListIdType>, CosmosError> {
        // Occupancy is reduced to an adult count and a list of children's ages through the
        // analytics extensions, instead of the slug form used by offerSummary.
        return requestHandler.handleRequest {
            apiService.offerRecommendations(
                offerId = offerId,
                region = regionCode,
                checkIn = checkIn?.formatCosmosDate(),
                checkOut = checkOut?.formatCosmosDate(),
                adults = occupancy.numberOfAdults(),
                childrenAge = occupancy.childrenAges()
            )
        }
    }

    /**
     * Shares the offerSummary endpoint with getRecentlyViewedOffers, but here every filter comes
     * from the caller.
     */
    override suspend fun getOfferDetails(
        offerId: String,
        region: String,
        checkIn: Date?,
        checkOut: Date?,
        occupancy: List<Occupancy>?,
        flightOrigin: String?,
        enforceValidAvailability: Boolean?,
        source: String?
    ): Resource<Offer, CosmosError> {
        // Dates are optional. A null check-in or check-out is passed on as null rather than
        // formatted.
        return requestHandler.handleRequest {
            // A null occupancy falls back to Occupancy.defaultRoomOccupancies, so the request
            // always carries an occupancy slug.
            apiService.offerSummary(
                offerId = offerId,
                region = region,
                checkIn = checkIn?.formatCosmosDate(),
                checkOut = checkOut?.formatCosmosDate(),
                occupancy = occupancy?.toApiSlugParam() ?: Occupancy.defaultRoomOccupancies.toApiSlugParam(),
                flightOrigin = flightOrigin,
                enforceValidAvailability = enforceValidAvailability,
                source = source
            )
        }
    }
}
