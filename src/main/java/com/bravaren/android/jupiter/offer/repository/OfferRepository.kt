/*
 * Contract for the offer data source, where each suspend call fetches one piece of offer data and
 * wraps it in a Resource holding either the result or an error. Error types differ by call: some
 * return CosmosError and most return a nullable String. Fine print alone is not returned, since
 * getFinePrint returns Unit and its result is published through the finePrint state flow, so
 * callers observe that flow after calling it.
 */
package com.bravaren.android.jupiter.offer.repository

import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.AvailablePackage
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.Availability
import com.bravaren.core.domain.model.offer.BNBLAvailability
import com.bravaren.core.domain.model.offer.FinePrint
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.OfferAvailability
import com.bravaren.core.domain.model.offer.OfferCalendar
import com.bravaren.core.domain.model.offer.OfferCalendarRequest
import com.bravaren.core.domain.model.offer.OfferListIdType
import com.bravaren.core.domain.model.offer.OfferRoom
import com.bravaren.core.domain.model.offer.OfferRoomsRequest
import com.bravaren.core.domain.model.offer.PackageOptionsResult
import com.bravaren.core.domain.model.offer.RoomUpgrade
import com.bravaren.core.domain.model.offer.RoomsSummaryResult
import com.bravaren.core.domain.model.offer.TourAvailability
import java.util.Date
import kotlinx.coroutines.flow.StateFlow

interface OfferRepository {
    /**
     * The flow value, the FinePrint inside it and the error are all nullable, so observers must
     * handle each absence.
     */
    val finePrint: StateFlow<Resource<FinePrint?, String?>?>

    /**
     * Every parameter after region is nullable with no default, so callers pass null explicitly
     * for filters that do not apply.
     */
    suspend fun getOfferDetails(
        offerId: String,
        region: String,
        checkIn: Date?,
        checkOut: Date?,
        occupancy: List<Occupancy>?,
        flightOrigin: String?,
        enforceValidAvailability: Boolean?,
        source: String?
    ): Resource<Offer, CosmosError>

    /**
     * flightOrigin defaults to null, so it can be omitted.
     */
    suspend fun getProperty(
        offerId: String,
        regionCode: String,
        flightOrigin: String? = null
    ): Resource<Offer.Property, String?>

    suspend fun getOffersRecommendation(
        regionCode: String,
        offerId: String,
        checkIn: Date?,
        checkOut: Date?,
        occupancy: List<Occupancy>
    ): Resource<List<OfferListIdType>, CosmosError>

    /**
     * Dates here are Strings, unlike the Date parameters of getOfferDetails, and occupancy is
     * required.
     */
    suspend fun getPackageOptions(
        offerId: String,
        roomTypeId: String,
        checkIn: String,
        checkOut: String,
        occupancy: List<Occupancy>,
        regionCode: String,
        departureAirport: Airport?
    ): Resource<PackageOptionsResult, String?>

    /**
     * Recently viewed offers are scoped only by region and flight origin, with no offer id.
     */
    suspend fun getRecentlyViewedOffers(
        regionCode: String,
        flightOrigin: String?
    ): Resource<List<Offer>, CosmosError>

    suspend fun getBNBLAvailability(
        offerId: String,
        roomTypeId: String,
        packageId: String?,
        isGift: Boolean
    ): Resource<BNBLAvailability, String?>

    /**
     * The query uses a single date plus a duration rather than a check-in/check-out pair.
     */
    suspend fun getPackageAvailability(
        offerId: String,
        regionCode: String,
        date: Date,
        duration: Int,
        rooms: List<Occupancy>,
        flightOrigin: String
    ): Resource<List<AvailablePackage>, String?>

    /**
     * Takes the arguments of getPackageOptions without roomTypeId.
     */
    suspend fun getRoomsSummary(
        offerId: String,
        checkIn: String,
        checkOut: String,
        occupancy: List<Occupancy>,
        regionCode: String,
        departureAirport: Airport?
    ): Resource<RoomsSummaryResult, String?>

    /**
     * These availability calls report failures as String messages.
     */
    suspend fun getAvailability(offerId: String, regionCode: String): Resource<Availability, String?>

    suspend fun getAvailabilityCalendar(offerId: String, request: OfferCalendarRequest): Resource<OfferCalendar, String?>

    suspend fun getAvailabilityConfig(offerId: String, regionCode: String, roomTypeId: String?): Resource<OfferAvailability, String?>

    suspend fun getAvailabilityRooms(offerId: String, request: OfferRoomsRequest): Resource<List<OfferRoom>, String?>

    /**
     * Keyed by a booking token rather than an offer id; failures come back as CosmosError.
     */
    suspend fun getRoomUpgrade(
        bookingToken: String,
        flightOrigin: String?,
        luxPlusEnabled: Boolean
    ): Resource<RoomUpgrade, CosmosError>
    suspend fun getFinePrint(offerId: String, regionCode: String)

    /**
     * Unlike most calls here, it takes no dates; it is keyed by option, package and a package
     * count.
     */
    suspend fun getTourAvailability(
        offerId: String,
        optionId: String,
        packageId: String,
        numberOfPackages: Int,
        timezoneOffset: Int,
        regionCode: String
    ): Resource<List<TourAvailability>, String?>
}
