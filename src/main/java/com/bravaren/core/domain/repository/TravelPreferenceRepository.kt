/*
 * Declares the contract for loading, caching and saving a user's travel preferences, together with
 * the question lists for editing or onboarding, destination type-ahead and destination alerts.
 * Fetch calls pull data in, and each save call writes one category at a time along with the
 * UpdateTrigger that caused it. The mutable Date and trigger properties record when and why the
 * last update or prompt happened. Remote results come back as a Resource holding either data or a
 * CosmosError, or a String error for type-ahead.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.model.travelpreference.DestinationAlerts
import com.bravaren.core.domain.model.travelpreference.DestinationsQuestion
import com.bravaren.core.domain.model.travelpreference.GroupSize
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceQuestion
import com.bravaren.core.domain.model.travelpreference.TravelPreferences
import com.bravaren.core.domain.model.travelpreference.UpdateTrigger
import kotlinx.coroutines.flow.StateFlow
import java.util.Date

/**
 * Callers read preferences either as an observable StateFlow (nullable) or as a one-off
 * travelPreferences value (empty preferences when none are stored).
 */
interface TravelPreferenceRepository {

    suspend fun fetchAndUpdate(userId: String)

    suspend fun fetchAndUpdateDestinations()

    suspend fun fetch(userId: String): TravelPreferences?

    val travelPreferencesFlow: StateFlow<TravelPreferences?>

    val travelPreferences: TravelPreferences

    suspend fun saveHolidayTypes(holidayTypes: List<String>, trigger: UpdateTrigger)

    suspend fun saveHotelBrands(hotelBrands: List<String>, trigger: UpdateTrigger)

    /**
     * groupSize is nullable, so occupancies can be saved without a group size.
     */
    suspend fun saveOccupancies(occupancies: List<Occupancy>, groupSize: GroupSize?, trigger: UpdateTrigger)

    suspend fun saveDestinations(destinations: List<DestinationsQuestion.Destination>, trigger: UpdateTrigger)

    /**
     * The list inside the Resource is nullable, so a successful result may still carry no
     * questions, and callers must check both the Resource case and null.
     */
    suspend fun getQuestionsForEdit(userId: String, regionCode: String): Resource<List<TravelPreferenceQuestion>?, CosmosError>

    suspend fun getQuestionsForOnboarding(userId: String, regionCode: String): Resource<List<TravelPreferenceQuestion>?, CosmosError>

    fun hasChangedSignificantly(value: TravelPreferences?): Boolean

    var occupancyUpdatePromptLastShown: Date?

    var lastUpdated: Date?

    var lastUpdateTrigger: UpdateTrigger?

    var userHasLeftOnboardingRecently: Boolean

    suspend fun typeAhead(query: String, regionCode: String): Resource<List<TypeAheadSuggestion>, String>

    fun removeCurrent()

    suspend fun getDestinations(): List<String>?

    suspend fun getHolidayTypes(): List<String>?

    suspend fun getHotelBrands(): List<String>?

    suspend fun getOccupancies(): List<Occupancy>?

    suspend fun markAsPresented()

    suspend fun fetchDestinationAlerts(): Resource<DestinationAlerts, CosmosError>

    /**
     * Answers with the resulting DestinationAlerts, so callers get the stored state back rather
     * than just a success flag.
     */
    suspend fun saveDestinationAlerts(destinations: DestinationAlerts): Resource<DestinationAlerts, CosmosError>

    /**
     * Takes only place ids, not whole DestinationAlerts, and returns the alerts that remain, in
     * the same way as saveDestinationAlerts.
     */
    suspend fun removeDestinationAlerts(placeIds: List<String>): Resource<DestinationAlerts, CosmosError>
}
