/*
 * Declares one contract for values kept per user. Simple flags, dates, tokens and counters are
 * plain read-write properties. Values that callers observe, such as the auth-screen flag, region
 * code, onboarding flag and push setting, are read-only StateFlows, so they change only through
 * their paired suspend setters and collectors see each update. Keyed lookups go by region code,
 * order id or banner slug, and travel preferences live in a separate TravelPreferenceStorage
 * object.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.search.RecentFilter
import com.bravaren.core.domain.model.trips.TripLocal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import java.util.Date

interface LocalUserDataStorage {
    /**
     * These three flags are read-only here, unlike most flags in this interface, which are var.
     */
    val notificationPermissionRationaleScreenWasShown: Boolean
    val isNotificationPermissionWasAsked: Boolean
    val isNotificationPermissionWasAskedForAlerts: Boolean

    var deviceID: String?

    var recentTrip: TripLocal?

    val authScreenShown: StateFlow<Boolean>
    suspend fun setAuthFlowShown(shown: Boolean)

    val regionCode: StateFlow<String?>
    suspend fun putRegionCode(code: String?)

    /**
     * The airport is kept per region code, and the flow's Airport type is nullable, so collectors
     * must handle null.
     */
    fun getAirportFlow(regionCode: String): Flow<Airport?>
    suspend fun setAirport(regionCode: String, airport: Airport)

    var pushToken: String?

    var alwaysSendAnalytics: Boolean

    var interactionStudioID: String?

    var recentFilters: List<RecentFilter>

    var forceXmasTheme: Boolean

    var forceDefaultTheme: Boolean

    /**
     * This Date is non-null, so callers always get a value back.
     */
    var notificationsLastViewed: Date

    var watchlistOnboardingDialogShowDate: Date

    var watchlistOnboardingDialogShowCounter: Int

    var watchListTutorialShown: Boolean

    /**
     * The time is taken as a Long in milliseconds, and appReviewRequestNextTime returns it in the
     * same unit.
     */
    fun saveAppReviewRequestNextTime(timeInMillis: Long)
    val appReviewRequestNextTime: Long

    fun saveSearchHistoryForWatchlist(name: String)
    val searchHistoryForWatchlist: List<String>
    fun removeSearchHistoryForWatchlistTerm(searchTerm: String)
    var calendarTotalCostMessageShown: Boolean
    var lastBookingToken: String?
    suspend fun setOnboardingHappened()
    val isOnboardingHappened: StateFlow<Boolean>
    val isPushNotificationEnabled: StateFlow<Boolean>
    suspend fun setIsPushNotificationEnabled(value: Boolean)
    /**
     * Inclusions are returned as a Set per order id, so a name appears at most once for each
     * order.
     */
    fun getMarkedInclusions(orderId: String): Set<String>
    /**
     * The checked flag lets one call both mark and unmark an inclusion for the order.
     */
    fun markInclusion(orderId: String, inclusionName: String, checked: Boolean)

    var hasShownRoomHint: Boolean

    var phoneNumberLastPrompt: Date

    var lastUsedCard: String?

    var lastPaymentMethod: String?

    var destinationHasBeenAddedToWatchListOnce: Boolean

    val travelPreferences: TravelPreferenceStorage
    suspend fun clear()
    /**
     * Room names are keyed by order id plus room index, and the caller supplies defaultRoomName as
     * the fallback.
     */
    fun getRoomName(
        orderId: String,
        index: Int,
        defaultRoomName: String
    ): String

    fun saveRoomName(
        orderId: String,
        index: Int,
        roomName: String
    )

    /**
     * Both counts are read per banner slug as Int.
     */
    fun dismissalCountForBanner(slug: String): Int
    fun interactionCountForBanner(slug: String): Int
    suspend fun didCloseBanner(id: String)
    suspend fun didActionBanner(id: String)

    suspend fun didViewOffer()
    suspend fun didShowNotificationPermissionRationaleScreen()
    fun rememberPromoPromptHash(dataHash: Int)
    /**
     * Prompts are keyed by an Int hash of the data passed to rememberPromoPromptHash.
     */
    fun shouldShowPromoPrompt(dataHash: Int): Boolean
    fun didAskForNotificationPermission()
    val viewedOffersCount: Long
    val viewedSearchResultsCount: Long
    fun didViewSearchResults()
    fun didAskForNotificationPermissionForAlerts()
}
