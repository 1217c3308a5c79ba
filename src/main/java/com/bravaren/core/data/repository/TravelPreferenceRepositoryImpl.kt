/*
 * Keeps a user's travel preferences in step between a remote API and local storage, and exposes
 * the stored copy as a StateFlow. The save methods for holiday types, destinations and hotel
 * brands first read the server's current list, delete entries that are missing from the new list,
 * and then post the full new list. Only when that update has no error body do they write the
 * merged result locally through onSave. onSave stamps lastUpdated and lastUpdateTrigger only when
 * hasChangedSignificantly sees a difference from what is stored. fetch assembles all four
 * categories or returns null, and the question, type-ahead and alert calls go straight to the API.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.TravelPreferencesApiService
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.model.travelpreference.DestinationAlerts
import com.bravaren.core.domain.model.travelpreference.DestinationsApiModel
import com.bravaren.core.domain.model.travelpreference.DestinationsQuestion
import com.bravaren.core.domain.model.travelpreference.FavouriteDestination
import com.bravaren.core.domain.model.travelpreference.GroupSize
import com.bravaren.core.domain.model.travelpreference.HolidayTypesApiModel
import com.bravaren.core.domain.model.travelpreference.HotelBrandsApiModel
import com.bravaren.core.domain.model.travelpreference.OccupancyApiModel
import com.bravaren.core.domain.model.travelpreference.OccupancyPreference
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceQuestion
import com.bravaren.core.domain.model.travelpreference.TravelPreferences
import com.bravaren.core.domain.model.travelpreference.UpdateTrigger
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileDataController
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber
import java.util.Date
import java.util.Locale

class TravelPreferenceRepositoryImpl(
    private val requestHandler: RequestHandler,
    private val apiService: TravelPreferencesApiService,
    private val localUserDataStorage: LocalUserDataStorage,
    private val userProfileDataController: UserProfileDataController,
    private val ioDispatcher: CoroutineDispatcher,
) : TravelPreferenceRepository {

    /**
     * Returned by travelPreferences when nothing is stored: three empty lists and no rooms, with a
     * Couple group size.
     */
    private val emptyPreferences = TravelPreferences(
        emptyList(),
        emptyList(),
        emptyList(),
        OccupancyPreference(listOf(), GroupSize.Couple)
    )

    /**
     * Declared lateinit but assigned in init, so it is always set once the constructor has
     * finished.
     */
    override lateinit var travelPreferencesFlow: StateFlow<TravelPreferences?>

    /**
     * Eagerly starts collecting at construction in a new scope on ioDispatcher; the scope is not
     * kept, so this class holds no handle that could cancel it.
     */
    init {
        // Exposes the stored preferences as a StateFlow, starting from the currently stored value.
        travelPreferencesFlow = localUserDataStorage.travelPreferences.flow.stateIn(
            CoroutineScope(ioDispatcher),
            SharingStarted.Eagerly,
            localUserDataStorage.travelPreferences.current
        )
    }

    /**
     * Read on every access, so each request uses whichever user is current at the moment of the
     * call.
     */
    private val userProfile get() = userProfileDataController.currentUser
    /**
     * Reads and writes go straight through to the storage object's current property; null means no
     * preferences are stored.
     */
    private var currentTravelPreferences by localUserDataStorage.travelPreferences::current

    /**
     * Never null, so save methods copy onto the empty fallback when nothing has been stored yet.
     */
    override val travelPreferences: TravelPreferences
        get() = currentTravelPreferences ?: emptyPreferences

    /**
     * These four properties delegate to the same storage object as the preferences themselves.
     */
    override var lastUpdated by localUserDataStorage.travelPreferences::lastUpdated
    override var lastUpdateTrigger by localUserDataStorage.travelPreferences::lastUpdateTrigger
    override var occupancyUpdatePromptLastShown by localUserDataStorage.travelPreferences::occupancyUpdatePromptLastShown
    override var userHasLeftOnboardingRecently by localUserDataStorage.travelPreferences::userHasLeftOnboardingRecently

    /**
     * The literal "onboarding" selects the question set, and requestHandler turns the response or
     * failure into a Resource.
     */
    override suspend fun getQuestionsForOnboarding(userId: String, regionCode: String): Resource<List<TravelPreferenceQuestion>?, CosmosError> =
        requestHandler.handleRequest {
            apiService.fetchQuestions(userId, regionCode, "onboarding")
        }

    /**
     * Same request as onboarding, but with the "edit" question set.
     */
    override suspend fun getQuestionsForEdit(
        userId: String,
        regionCode: String
    ): Resource<List<TravelPreferenceQuestion>?, CosmosError> {
        return requestHandler.handleRequest {
            apiService.fetchQuestions(userId, regionCode, "edit")
        }
    }

    override suspend fun markAsPresented() {
        localUserDataStorage.travelPreferences.hasPresented = true
    }

    /**
     * Example: the server holds [a, b, c] and the new list is [b, d], so [a, c] is deleted and
     * then [b, d] is posted. If the read of existing types throws, existingTypes is null, no
     * delete is sent and only the update runs.
     */
    override suspend fun saveHolidayTypes(holidayTypes: List<String>, trigger: UpdateTrigger) {
        val existingTypes = try {
            apiService.fetchHolidayTypes(userProfile.memberId).body()?.result?.types?.map { it.id }
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

        val deletes = existingTypes?.filterNot { it in holidayTypes } ?: emptyList()
        if (deletes.isNotEmpty()) {
            // An exception or an error body on the delete returns early, so neither the update nor
            // the local write happens.
            val deleteUserHolidayTypesApiService = try {
                apiService.deleteHolidayTypes(userProfile.memberId, deletes)
            } catch (e: Exception) {
                Timber.e(e)
                return
            }

            if (deleteUserHolidayTypesApiService.errorBody() != null) {
                Timber.e("Failed to delete holiday types")
                return
            }
        }

        val body = HolidayTypesApiModel(holidayTypes.map { HolidayTypesApiModel.Entry(it) })
        // This call is outside any try, so an exception here reaches the caller and local state is
        // left unchanged.
        val updateUserHolidayTypesApiService = apiService.updateHolidayTypes(userProfile.memberId, body)

        if (updateUserHolidayTypesApiService.errorBody() == null) {
            // Copies onto the current preferences so the other categories keep their stored
            // values.
            onSave(travelPreferences.copy(holidayTypes = holidayTypes), trigger)
        }
    }

    override suspend fun saveDestinations(destinations: List<DestinationsQuestion.Destination>, trigger: UpdateTrigger) {
        val existingDestinations = try {
            apiService.fetchDestinations(userProfile.memberId).body()?.result?.destinations
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

        // Matches by id only. The id list of the new destinations is rebuilt for each existing
        // entry, so the cost grows with the product of the two list sizes.
        val deletes = existingDestinations?.filterNot { existing -> existing.id in destinations.map { it.id } } ?: emptyList()
        if (deletes.isNotEmpty()) {
            val deleteUserDestinationsApiService = try {
                apiService.deleteDestinations(userProfile.memberId, deletes.map { it.id })
            } catch (e: Exception) {
                Timber.e(e)
                return
            }

            if (deleteUserDestinationsApiService.errorBody() != null) {
                Timber.e("Failed to delete destinations")
                return
            }
        }

        val body = DestinationsApiModel(destinations.map { DestinationsApiModel.Entry(it.id, it.hasAlert) })
        val updateUserDestinationsApiService = apiService.updateDestinations(userProfile.memberId, body)

        if (updateUserDestinationsApiService.errorBody() == null) {
            // Names come from the caller's destinations here, whereas fetch stores empty names.
            val favouriteDestinations = destinations.map { FavouriteDestination(it.name, it.id, it.hasAlert) }
            onSave(travelPreferences.copy(destinations = favouriteDestinations), trigger)
        }
    }

    /**
     * Same read, delete, then update sequence as saveHolidayTypes, keyed by brand id.
     */
    override suspend fun saveHotelBrands(hotelBrands: List<String>, trigger: UpdateTrigger) {
        val existingBrands = try {
            apiService.fetchBrands(userProfile.memberId).body()?.result?.brands?.map { it.id }
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

        val deletes = existingBrands?.filterNot { it in hotelBrands } ?: emptyList()
        if (deletes.isNotEmpty()) {
            val deleteUserHotelBrandsApiService = try {
                apiService.deleteBrands(userProfile.memberId, deletes)
            } catch (e: Exception) {
                Timber.e(e)
                return
            }

            if (deleteUserHotelBrandsApiService.errorBody() != null) {
                Timber.e("Failed to delete hotel brands")
                return
            }
        }

        val body = HotelBrandsApiModel(hotelBrands.map { HotelBrandsApiModel.Entry(it) })
        val updateUserHotelBrandsApiService = apiService.updateBrands(userProfile.memberId, body)

        if (updateUserHotelBrandsApiService.errorBody() == null) {
            onSave(travelPreferences.copy(hotelBrands = hotelBrands), trigger)
        }
    }

    /**
     * Has no delete step, because one call replaces the whole occupancy. An exception is logged
     * and nothing is saved locally.
     */
    override suspend fun saveOccupancies(occupancies: List<Occupancy>, groupSize: GroupSize?, trigger: UpdateTrigger) {
        val occupancyPreference = OccupancyPreference(
            occupancies.map { occupancy -> OccupancyPreference.Room(occupancy.adults, occupancy.children) },
            groupSize
        )

        val updateUserOccupancyApiService = try {
            apiService.updateOccupancy(userProfile.memberId, OccupancyApiModel(occupancyPreference))
        } catch (e: Exception) {
            Timber.e(e)
            return
        }

        if (updateUserOccupancyApiService.errorBody() == null) {
            // Occupancy is not compared in hasChangedSignificantly, so when preferences already
            // exist, this save never moves lastUpdated.
            onSave(travelPreferences.copy(occupancyPreference = occupancyPreference), trigger)
        }
    }

    /**
     * These getters return null when nothing is stored, unlike the travelPreferences property.
     */
    override suspend fun getHolidayTypes(): List<String>? {
        return currentTravelPreferences?.holidayTypes
    }

    override suspend fun getDestinations(): List<String>? {
        // Only the place ids are returned; names and alert flags are dropped.
        return currentTravelPreferences?.destinations?.map { it.placeId }
    }

    override suspend fun getHotelBrands(): List<String>? {
        return currentTravelPreferences?.hotelBrands
    }

    override suspend fun getOccupancies(): List<Occupancy>? {
        return currentTravelPreferences?.occupancyPreference?.toOccupancies()
    }

    /**
     * Order matters: hasChangedSignificantly reads the stored value, so it must run before that
     * value is overwritten, or it would compare the value with itself and find no change.
     */
    private fun onSave(value: TravelPreferences, trigger: UpdateTrigger) {
        val updateCheckpoint = hasChangedSignificantly(value)
        if (updateCheckpoint) {
            lastUpdated = Date()
            lastUpdateTrigger = trigger
        }
        currentTravelPreferences = value
    }

    /**
     * If both sides are non-null, any inequality between the holiday type, destination or brand
     * lists counts as a change, and occupancy is ignored. If exactly one side is null, the result
     * is true; if both are null, it is false.
     */
    override fun hasChangedSignificantly(value: TravelPreferences?): Boolean {
        // Only return whether or not certain attributes have changed.
        val local = localUserDataStorage.travelPreferences.current
        if (local != null && value != null) {
            return local.holidayTypes != value.holidayTypes ||
                local.destinations != value.destinations ||
                local.hotelBrands != value.hotelBrands
        }
        return local != null || value != null
    }

    /**
     * All four requests run in sequence even when an earlier one yields nothing. A missing result
     * in any category returns null, so partial data is never returned, and any exception also
     * gives null.
     */
    override suspend fun fetch(userId: String): TravelPreferences? {
        try {
            val holidayTypesResponse = apiService.fetchHolidayTypes(userId).body()?.result
            val destinationsResponse = apiService.fetchDestinations(userId).body()?.result
            val brandsResponse = apiService.fetchBrands(userId).body()?.result
            val occupancyResponse = apiService.fetchOccupancy(userId).body()?.result

            if (holidayTypesResponse == null) return null
            if (destinationsResponse == null) return null
            if (brandsResponse == null) return null
            if (occupancyResponse == null) return null

            return TravelPreferences(
                holidayTypesResponse.types?.map { it.id } ?: listOf(),
                destinations = destinationsResponse.destinations?.map {
                    // The destinations response supplies only an id and an alert flag, so the name
                    // is left empty.
                    FavouriteDestination("", it.id, it.hasAlert)
                } ?: listOf(),
                hotelBrands = brandsResponse.brands?.map { it.id } ?: listOf(),
                occupancyPreference = occupancyResponse.occupancy ?: OccupancyPreference.empty,
            )
        } catch (e: Exception) {
            Timber.e(e)
            return null
        }
    }

    /**
     * A null result covers both a user with no data and a failed request; in that case local state
     * is untouched.
     */
    override suspend fun fetchAndUpdate(userId: String) {
        val fetch = fetch(userId)
        if (fetch == null) {
            Timber.w("Travel preferences do not exist for user")
        } else {
            // Replaces every category at once and sets the trigger without touching lastUpdated.
            currentTravelPreferences = fetch
            lastUpdateTrigger = UpdateTrigger.Other
            markAsPresented()
        }
    }

    /**
     * Calls the API outside any try. When nothing is stored locally, the null-safe copy leaves the
     * stored value null.
     */
    override suspend fun fetchAndUpdateDestinations() {
        val destinationsResponse = apiService.fetchDestinations(userProfile.memberId).body()?.result ?: return  // Do nothing if null or error
        currentTravelPreferences = currentTravelPreferences?.copy(
            destinations = destinationsResponse.destinations?.map { FavouriteDestination(
                "",
                it.id,
                it.hasAlert
            ) } ?: listOf()
        )
    }

    /**
     * Leaves lastUpdated and the presented flag as they are.
     */
    override fun removeCurrent() {
        // Remove local copy
        currentTravelPreferences = null
        // Reset update checkpoint
        lastUpdateTrigger = UpdateTrigger.Other
    }

    /**
     * Uppercasing with Locale.ROOT keeps the region code independent of the device locale.
     */
    override suspend fun typeAhead(query: String, regionCode: String): Resource<List<TypeAheadSuggestion>, String> {
        val service = try {
            apiService.typeAhead(query, regionCode.uppercase(Locale.ROOT))
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

        // An exception, a missing body or a null result all end in the same "Unknown error".
        val result = service?.body()?.result

        if (result != null) {
            return Resource.success(result)
        } else {
            return Resource.error("Unknown error")
        }
    }

    /**
     * The three alert calls read the member id at call time and do not update the alert flags
     * stored in local preferences.
     */
    override suspend fun fetchDestinationAlerts(): Resource<DestinationAlerts, CosmosError> {
        return requestHandler.handleRequest {
            apiService.fetchDestinationAlerts(userProfileDataController.currentUser.memberId)
        }
    }

    override suspend fun saveDestinationAlerts(destinations: DestinationAlerts): Resource<DestinationAlerts, CosmosError> {
        return requestHandler.handleRequest {
            apiService.saveDestinationAlerts(userProfileDataController.currentUser.memberId, destinations)
        }
    }

    override suspend fun removeDestinationAlerts(placeIds: List<String>): Resource<DestinationAlerts, CosmosError> {
        return requestHandler.handleRequest {
            apiService.removeDestinationAlerts(userProfileDataController.currentUser.memberId, placeIds)
        }
    }
}
