/*
 * Holds state for the current search session. Recent searches are a StateFlow with save, remove
 * and clear calls, and the chosen dates, destination and occupancy are MutableLiveData. Because
 * the LiveData objects and hiddenBanners are mutable objects behind read-only properties, any
 * holder of this interface can change them in place.
 */
package com.bravaren.core.domain.repository

import androidx.lifecycle.MutableLiveData
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.search.RecentSearch
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import kotlinx.coroutines.flow.StateFlow
import java.util.Calendar

interface SessionDataStorage {
    val recentSearches: StateFlow<List<RecentSearch>>
    fun clearRecentSearches()
    /**
     * dates is nullable here, so a recent search can be saved without a date range.
     */
    fun saveRecentSearch(
        suggestion: TypeAheadSuggestion,
        dates: CalendarRange?,
        occupancy: List<Occupancy>
    )

    fun removeRecentSearch(recentSearch: RecentSearch)

    /**
     * dates is nullable, and forceEmptyDate is kept as a separate Boolean LiveData.
     */
    val dates: MutableLiveData<CalendarRange?>
    val forceEmptyDate: MutableLiveData<Boolean>
    val destination: MutableLiveData<TypeAheadSuggestion>
    val occupancy: MutableLiveData<List<Occupancy>>
    val recentDestinations: StateFlow<List<TypeAheadSuggestion>>
    /**
     * All three tags are nullable and set together, while utmMedium, utmSource and utmCampaign are
     * also individually writable.
     */
    fun setUTMTags(medium: String?, source: String?, campaign: String?)
    fun markOfferLereOpened(offerId: String)
    fun isOfferLereWasOpened(offerId: String): Boolean
    var lastResendOTPTime: Long?
    var utmMedium: String?
    var utmSource: String?
    var utmCampaign: String?
    var nativeOfferViews: Int
    var resubscribeChecked: Boolean
    val hiddenBanners: HashSet<String>
    var luxPlusBannerSearchClosed: Boolean
    var firebaseClientId: String?
    var firebaseSessionId: String?
    var devTimeTravel: Calendar?
}
