/*
 * Holds search-session state: plain fields that live only as long as this object, plus occupancy,
 * recent searches and recent destinations, which are kept as JSON lists in SharedPreferences
 * through Moshi adapters. Occupancy is read once at construction and written back by a forever
 * observer on each LiveData change. Recent searches and destinations are read into StateFlows, and
 * each mutating call updates the flow, then writes the list out. saveRecentSearch records the
 * destination before the search entry. Property initializers run top to bottom, so the adapters
 * must stay declared above the fields whose initial values call the loaders.
 */
package com.bravaren.core.data.repository

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.search.RecentSearch
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.utils.isSameDate
import com.bravaren.core.domain.utils.rangeInDays
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class SessionDataStorageImpl(
    private val sharedPreferences: SharedPreferences,
    moshi: Moshi,
) : SessionDataStorage {

    companion object {
        const val OCCUPANCY_KEY = "occupancy"
        const val RECENT_SEARCHES_KEY = "recent_searches"
        const val SUGGESTION_KEY = "suggestion"

        const val MAX_RECENT_SEARCHES = 5
        const val MAX_STORE_DAYS = 60
        const val MAX_SUGGESTIONS = 3
    }

    // a storage in memory only

    override var luxPlusBannerSearchClosed: Boolean = false
    override var lastResendOTPTime: Long? = 0
    override var utmMedium: String? = null
    override var utmCampaign: String? = null
    override var utmSource: String? = null
    override val hiddenBanners = hashSetOf<String>()
    override val destination = MutableLiveData<TypeAheadSuggestion>()
    override val dates = MutableLiveData<CalendarRange?>(CalendarRange())
    override val forceEmptyDate = MutableLiveData(false)
    override var firebaseSessionId: String? = null
    override var firebaseClientId: String? = null
    private val offerLereOpenedSet = HashSet<String>()
    override var nativeOfferViews = 0
    override var resubscribeChecked = false
    override var devTimeTravel: Calendar? = null

    /**
     * Each adapter reads and writes a JSON array of its element type; getSavedOccupancy uses this
     * one during construction, which is why it sits above occupancy.
     */
    private val occupancyAdapter = moshi.adapter<List<Occupancy>>(
        Types.newParameterizedType(
            MutableList::class.java,
            Occupancy::class.java
        )
    )

    private val suggestionsAdapter = moshi.adapter<List<TypeAheadSuggestion>>(
        Types.newParameterizedType(
            MutableList::class.java,
            TypeAheadSuggestion::class.java
        )
    )

    private val recentSearchesAdapter = moshi.adapter<List<RecentSearch>>(
        Types.newParameterizedType(
            MutableList::class.java,
            RecentSearch::class.java
        )
    )

    // every occupancy change is persisted
    override val occupancy = MutableLiveData<List<Occupancy>>(getSavedOccupancy()).apply {
        // observeForever dispatches the current value at once, so the loaded list is written
        // straight back on construction. The observer is never removed, and LiveData requires this
        // call on the main thread, so the object must be built there.
        observeForever {
            sharedPreferences.edit()
                .putString(OCCUPANCY_KEY, occupancyAdapter.toJson(it))
                .apply()
        }
    }

    private val _recentSearches = MutableStateFlow<List<RecentSearch>>(getSavedSearches())
    override val recentSearches: StateFlow<List<RecentSearch>> = _recentSearches
    private val _recentDestinations = MutableStateFlow<List<TypeAheadSuggestion>>(
        getSavedSuggestions()
    )
    override val recentDestinations: StateFlow<List<TypeAheadSuggestion>> = _recentDestinations

    override fun saveRecentSearch(
        suggestion: TypeAheadSuggestion,
        dates: CalendarRange?,
        occupancy: List<Occupancy>
    ) {
        saveRecentDestination(suggestion)
        saveRecentSearchData(suggestion, dates, occupancy)
    }

    private fun saveRecentSearchData(
        suggestion: TypeAheadSuggestion,
        dates: CalendarRange?,
        occupancy: List<Occupancy>
    ) {
        // The lambda only builds a new list from its input, so update may safely rerun it. Removal
        // relies on RecentSearch equality, so a repeat search moves to the front: [A,B,C,D,E] plus
        // C gives [C,A,B,D,E], while a new F gives [F,A,B,C,D,E], trimmed to [F,A,B,C,D].
        _recentSearches.update { list ->
            val newValue = RecentSearch(
                linkedSuggestion = suggestion,
                checkIn = dates?.startDate?.time,
                checkOut = dates?.endDate?.time,
                searchOccupancy = occupancy
            )

            val result = list.toMutableList()
            result.remove(newValue)
            result.add(0, newValue)
            result.take(MAX_RECENT_SEARCHES)
        }

        // Persists whatever the flow holds after the update, so storage matches the flow's
        // newest-first order.
        sharedPreferences.edit()
            .putString(RECENT_SEARCHES_KEY, recentSearchesAdapter.toJson(_recentSearches.value))
            .apply()
    }

    /**
     * Removing the key makes getSavedSearches return an empty list on the next load.
     */
    override fun clearRecentSearches() {
        _recentSearches.value = emptyList()
        sharedPreferences.edit()
            .remove(RECENT_SEARCHES_KEY)
            .apply()
    }

    override fun removeRecentSearch(recentSearch: RecentSearch) {
        _recentSearches.update {
            val result = it.toMutableList()
            result.remove(recentSearch)
            result
        }

        sharedPreferences.edit()
            .putString(RECENT_SEARCHES_KEY, recentSearchesAdapter.toJson(_recentSearches.value))
            .apply()
    }

    private fun getSavedSearches(): List<RecentSearch> {
        val dataString = sharedPreferences.getString(RECENT_SEARCHES_KEY, null)
        val now = Date()

        // Stale entries are dropped only here, at load time. An entry survives if it was searched
        // at most 60 days ago and its check-in is absent, later than now or on today's date.
        // distinctBy keeps the first entry per key, which is the newest because the list is stored
        // newest-first.
        return dataString
            ?.let { data -> recentSearchesAdapter.fromJson(data) }
            ?.filter {
                it.searchDate.rangeInDays(now) <= MAX_STORE_DAYS &&
                        (it.checkIn == null || it.checkIn?.after(now) == true || it.checkIn?.isSameDate(
                            now
                        ) == true)
            }
            ?.distinctBy { it.key } ?: emptyList()
    }

    private fun saveRecentDestination(suggestion: TypeAheadSuggestion) {

        val oldData = _recentDestinations.value

        val newSuggestions = _recentDestinations.value.toMutableList()

        // An Anywhere suggestion replaces any earlier Anywhere entry whatever its id; other types
        // match on id. Only the first match is removed.
        val index = when (suggestion.searchType) {
            SearchType.Anywhere -> oldData.indexOfFirst { it.searchType == SearchType.Anywhere }
            else -> oldData.indexOfFirst { it.id == suggestion.id }
        }

        if (index != -1) {
            newSuggestions.removeAt(index)
        }

        // Unlike recent searches, destinations are ordered oldest-first and the newest is appended
        // at the end.
        newSuggestions.add(suggestion)

        // takeLast keeps the three newest: [X,Y,Z] plus W gives [Y,Z,W], and [X,Y,Z] plus Y gives
        // [X,Z,Y].
        val resultList = newSuggestions.takeLast(MAX_SUGGESTIONS).toMutableList()

        sharedPreferences.edit()
            .putString(
                SUGGESTION_KEY, suggestionsAdapter.toJson(resultList)
            )
            .apply()

        // Storage is written before the flow changes, so collectors see a value that has already
        // been persisted.
        _recentDestinations.value = resultList
    }

    override fun setUTMTags(medium: String?, source: String?, campaign: String?) {
        utmCampaign = campaign
        utmMedium = medium
        utmSource = source
    }

    /**
     * Opened offers are tracked in memory only and are forgotten when this object goes away.
     */
    override fun markOfferLereOpened(offerId: String) {
        offerLereOpenedSet.add(offerId)
    }

    override fun isOfferLereWasOpened(offerId: String): Boolean {
        return offerLereOpenedSet.contains(offerId)
    }

    private fun getSavedOccupancy(): List<Occupancy> {
        val occupancyString = sharedPreferences.getString(OCCUPANCY_KEY, null)

        return occupancyString?.let {
            occupancyAdapter.fromJson(it)
        }.orDefault()
    }

    private fun getSavedSuggestions(): List<TypeAheadSuggestion> {
        val suggestionString = sharedPreferences.getString(SUGGESTION_KEY, null)
        // A missing key yields an empty list, as does JSON that parses to null.
        return suggestionString?.let {
            suggestionsAdapter.fromJson(it)
        } ?: emptyList()
    }
}
