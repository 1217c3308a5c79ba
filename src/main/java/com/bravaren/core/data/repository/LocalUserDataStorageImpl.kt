/*
 * Keeps per-user app state in one SharedPreferences file: flags, counters, tokens, dates stored as
 * epoch milliseconds, and objects stored as Moshi JSON strings. Four values (region code, auth
 * screen shown, push enabled, onboarding done) are also held in MutableStateFlows that are read
 * from the preferences once, at construction. Their setters write the preference first and then
 * emit, so observers only hear about changes made through those setters. The departure airport for
 * each region is watched live through a preference change listener. Most writes use apply();
 * clear() batches the watchlist removals with TravelPreferenceStorage's own removals on one
 * editor.
 */
package com.bravaren.core.data.repository

import android.content.SharedPreferences
import androidx.core.content.edit
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.search.RecentFilter
import com.bravaren.core.domain.model.trips.TripLocal
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.TravelPreferenceStorage
import com.bravaren.core.domain.utils.toJson
import com.bravaren.core.domain.utils.toObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import java.util.Date

/**
 * Implements LocalUserDataStorage on top of a single SharedPreferences instance, using Moshi for
 * JSON and sharing its editor with travelPreferenceStorage in clear().
 */
internal class LocalUserDataStorageImpl(
    private val sharedPreferences: SharedPreferences,
    private val moshi: Moshi,
    private val travelPreferenceStorage: TravelPreferenceStorage,
) : LocalUserDataStorage {
    /**
     * Preference keys; renaming one leaves values saved under the old name unreachable. Constants
     * ending in an underscore are prefixes that get a region code, hash or order id appended at
     * the call site.
     */
    companion object {
        private const val PUSH_TOKEN = "push_token"

        private const val LAST_PAYMENT_METHOD = "last_payment_method"
        private const val LAST_USED_CARD = "payment.last_used_card"
        private const val LAST_BOOKING_TOKEN = "last_booking_token"
        private const val RECENT_TRIP = "last_used_trip"

        private const val REGION_CODE = "local_region_code"
        private const val AUTH_FLOW_SHOWN = "auth_flow_shown"
        private const val PUSH_ENABLED = "push_enabled"
        private const val ONBOARDING_HAPPENED = "onboarding"

        private const val VIEWED_OFFER_COUNT = "viewed_offer_count"

        private const val SEARCH_RESULTS_VIEWED_COUNT = "search_results_viewed_count"
        private const val NOTIFICATION_PERMISSION_RATIONALE_SCREEN_WAS_SHOWN =
            "notificationPermissionRationaleWasShown"

        private const val ASKED_NOTIFICATION_PERMISSION = "asked_notif_permission"

        private const val ASKED_NOTIFICATION_PERMISSION_FOR_ALERT = "asked_notif_permission_alert"

        private const val APP_REVIEW_REQUESTED_LAST_TIME = "app_review_was_requested_at"

        private const val WATCH_LIST_ONBOARDING_SHOW_COUNTER =
            "watch_list_onboarding_show_counter"
        private const val WATCH_LIST_ONBOARDING_SHOW_DATE = "watch_list_onboarding_show_date"
        private const val WATCH_LIST_SEARCH_HISTORY = "watch_list_search_history"
        private const val WATCH_LIST_WAS_ADDED_ONCE = "watch_list_was_added_once"
        private const val WATCH_LIST_TUTORIAL_SHOWN = "watch_list_tutorial_shown"
        /**
         * Cap on watchlist search history entries; when a 31st term is saved, the oldest one is
         * dropped.
         */
        private const val MAX_SEARCH_HISTORY = 30
        private const val PROMO_PROMPT_HASH = "promo_prompt_hash_"
        private const val DEPARTURE_PORT_CODE = "departure_airport_code_"
        private const val ROOM_NAME = "room_name_"
        private const val ALWAYS_SEND_ANALYTICS = "debug.always_send_analytics"
        private const val FORCE_XMAS_THEME = "debug.force_xmas_theme"
        private const val FORCE_DEFAULT_THEME = "debug.force_default_theme"
        private const val DEVICE_ID = "local.device_id"
        private const val INTERACTION_STUDIO_ID = "local.interaction_studio_id"
        private const val NOTIFICATION_CENTRE_LAST_OPENED = "notification_centre_last_opened"
        private const val LAST_PHONE_NUMBER_PROMPT = "last_phone_number_prompt"

        private const val BANNER_CLOSE_COUNT = "banner_close_count"
        private const val BANNER_ACTION_COUNT = "banner_action_count"

        private const val ROOM_HINT_SHOWN = "room_hint_shown"

        private const val RECENTLY_USED_FILTERS = "recently_used_filters"

        private const val CALENDAR_TOTAL_COST_MESSAGE_SHOWN = "calendar_total_cost_message_shown"
    }

    /**
     * Built once per instance and reused by every watchlist history read and write.
     */
    private val STRING_LIST_ADAPTER: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java))

    /**
     * Seeded only once, here; a write to REGION_CODE that bypasses putRegionCode does not reach
     * this flow.
     */
    private val _regionCode = MutableStateFlow(sharedPreferences.getString(REGION_CODE, null))
    override val regionCode: StateFlow<String?> = _regionCode

    private val _authScreenShown = MutableStateFlow(sharedPreferences.getBoolean(AUTH_FLOW_SHOWN, false))
    override val authScreenShown: StateFlow<Boolean> = _authScreenShown

    /**
     * Defaults to true, so push counts as enabled until it is explicitly turned off.
     */
    private val _isPushNotificationEnabled = MutableStateFlow(sharedPreferences.getBoolean(PUSH_ENABLED,  true))
    override val isPushNotificationEnabled: StateFlow<Boolean> = _isPushNotificationEnabled

    private val _isOnboardingHappened =  MutableStateFlow(sharedPreferences.getBoolean(ONBOARDING_HAPPENED, false))
    override val isOnboardingHappened: StateFlow<Boolean> = _isOnboardingHappened

    /**
     * Read fresh from preferences on every access; didViewOffer increments it.
     */
    override val viewedOffersCount: Long
        get() = sharedPreferences.getLong(VIEWED_OFFER_COUNT, 0)

    override val notificationPermissionRationaleScreenWasShown: Boolean
        get() = sharedPreferences.getBoolean(NOTIFICATION_PERMISSION_RATIONALE_SCREEN_WAS_SHOWN, false)

    override val viewedSearchResultsCount: Long
        get() = sharedPreferences.getLong(SEARCH_RESULTS_VIEWED_COUNT, 0)

    /**
     * Setters use apply(): the in-memory value changes at once and the disk write happens in the
     * background. Per the SharedPreferences contract, putString with null removes the key.
     */
    override var pushToken: String?
        get() = sharedPreferences.getString(PUSH_TOKEN, null)
        set(value) = sharedPreferences.edit().putString(PUSH_TOKEN, value).apply()

    override var lastPaymentMethod: String?
        get() = sharedPreferences.getString(LAST_PAYMENT_METHOD, null)
        set(value) = sharedPreferences.edit().putString(LAST_PAYMENT_METHOD, value).apply()

    override var lastUsedCard: String?
        get() = sharedPreferences.getString(LAST_USED_CARD, null)
        set(value) = sharedPreferences.edit().putString(LAST_USED_CARD, value).apply()

    override var lastBookingToken: String?
        get() = sharedPreferences.getString(LAST_BOOKING_TOKEN, null)
        set(value) = sharedPreferences.edit().putString(LAST_BOOKING_TOKEN, value).apply()

    /**
     * One-way flag: nothing in this class resets it to false.
     */
    override suspend fun didShowNotificationPermissionRationaleScreen() =
        sharedPreferences.edit().putBoolean(NOTIFICATION_PERMISSION_RATIONALE_SCREEN_WAS_SHOWN, true)
            .apply()

    /**
     * The preference is written before the emit, and apply() updates the in-memory map
     * synchronously, so a collector that reads the preference back already sees the new value. A
     * StateFlow does not re-notify when the value is equal to the current one.
     */
    override suspend fun setAuthFlowShown(shown: Boolean)  {
        sharedPreferences.edit().putBoolean(AUTH_FLOW_SHOWN, shown).apply()
        _authScreenShown.emit(shown)
    }

    override suspend fun putRegionCode(code: String?) {
        sharedPreferences.edit().putString(REGION_CODE, code).apply()
        _regionCode.emit(code)
    }

    override suspend fun setIsPushNotificationEnabled(value: Boolean) {
        sharedPreferences.edit().putBoolean(PUSH_ENABLED, value).apply()
        _isPushNotificationEnabled.emit(value)
    }

    override suspend fun setOnboardingHappened() {
        sharedPreferences.edit().putBoolean(ONBOARDING_HAPPENED, true).apply()
        _isOnboardingHappened.emit(true)
    }

    /**
     * A missing key reads as 0, so the first call stores 1.
     */
    override suspend fun didViewOffer() {
        val current = sharedPreferences.getLong(VIEWED_OFFER_COUNT, 0)
        sharedPreferences.edit().putLong(VIEWED_OFFER_COUNT, current + 1).apply()
    }

    override val isNotificationPermissionWasAsked: Boolean
        get() = sharedPreferences.getBoolean(ASKED_NOTIFICATION_PERMISSION, false)

    override fun didAskForNotificationPermission() =
        sharedPreferences.edit().putBoolean(ASKED_NOTIFICATION_PERMISSION, true).apply()

    override val isNotificationPermissionWasAskedForAlerts: Boolean
        get() = sharedPreferences.getBoolean(ASKED_NOTIFICATION_PERMISSION_FOR_ALERT, false)

    override fun didAskForNotificationPermissionForAlerts() =
        sharedPreferences.edit().putBoolean(ASKED_NOTIFICATION_PERMISSION_FOR_ALERT, true).apply()

    override fun didViewSearchResults() {
        val current = sharedPreferences.getLong(SEARCH_RESULTS_VIEWED_COUNT, 0)
        sharedPreferences.edit().putLong(SEARCH_RESULTS_VIEWED_COUNT, current + 1).apply()
    }

    /**
     * Returns true for any hash that was never remembered. For example,
     * rememberPromoPromptHash(42) stores false under "promo_prompt_hash_42", and a negative hash
     * produces "promo_prompt_hash_-42".
     */
    override fun shouldShowPromoPrompt(dataHash: Int) =
        sharedPreferences.getBoolean(PROMO_PROMPT_HASH + dataHash, true)

    override fun rememberPromoPromptHash(dataHash: Int) {
        sharedPreferences.edit().putBoolean(PROMO_PROMPT_HASH + dataHash, false).apply()
    }

    // Emits the stored airport right away and again whenever its preference key changes.
    override fun getAirportFlow(regionCode: String): Flow<Airport?> = callbackFlow {
        // Only the key for this region triggers a re-read; changes to other keys and to other
        // regions' airports are ignored.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == DEPARTURE_PORT_CODE + regionCode) {
                // Because the buffer(UNLIMITED) below fuses into the callbackFlow channel, trySend
                // is not rejected for lack of capacity.
                trySend(getAirport(regionCode))
            }
        }
        // The listener is registered before the first read, so a write landing between the two is
        // still delivered. SharedPreferences holds listeners weakly, and the awaitClose lambda
        // keeps this one referenced for the flow's lifetime.
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        trySend(getAirport(regionCode))
        // Suspends until the collector cancels; unregistering then stops the callbacks for this
        // flow.
        awaitClose {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }.buffer(Channel.UNLIMITED)

    /**
     * A missing key and JSON that fails to decode both come back as null, so callers cannot tell
     * them apart.
     */
    private fun getAirport(regionCode: String): Airport? {
        val json = sharedPreferences.getString(DEPARTURE_PORT_CODE + regionCode, null) ?: return null
        return try {
            moshi.toObject(json, Airport::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Any open getAirportFlow for the same region receives the change callback and emits the
     * decoded airport.
     */
    override suspend fun setAirport(regionCode: String, airport: Airport) {
        sharedPreferences.edit()
            .putString(DEPARTURE_PORT_CODE + regionCode, moshi.toJson(airport, Airport::class.java))
            .apply()
    }

    /**
     * Stored under APP_REVIEW_REQUESTED_LAST_TIME; appReviewRequestNextTime reads the same key and
     * returns 0 when it is unset.
     */
    override fun saveAppReviewRequestNextTime(timeInMillis: Long) {
        sharedPreferences.edit().putLong(APP_REVIEW_REQUESTED_LAST_TIME, timeInMillis).apply()
    }

    /**
     * Builds the key from order id and room index, e.g. order "A1", index 2 gives
     * "room_name_A1_2".
     */
    override fun saveRoomName(orderId: String, index: Int, roomName: String) {
        sharedPreferences.edit().putString("$ROOM_NAME${orderId}_$index", roomName).apply()
    }

    /**
     * The elvis only satisfies the platform type's nullability, since the default is already
     * passed to getString.
     */
    override fun getRoomName(orderId: String, index: Int, defaultRoomName: String): String {
        return sharedPreferences.getString("$ROOM_NAME${orderId}_$index", defaultRoomName)
            ?: defaultRoomName
    }

    override val appReviewRequestNextTime: Long
        get() = sharedPreferences.getLong(APP_REVIEW_REQUESTED_LAST_TIME, 0L)

    /**
     * Works on a copy because the set returned by getStringSet must not be modified. Removing a
     * name that is not in the set still rewrites the unchanged set under
     * "<orderId>_marked_inclusions".
     */
    override fun markInclusion(orderId: String, inclusionName: String, checked: Boolean) {
        val inclusions = getMarkedInclusions(orderId).toMutableSet()
        if (checked) {
            inclusions.add(inclusionName)
        } else {
            inclusions.remove(inclusionName)
        }
        sharedPreferences.edit().putStringSet("${orderId}_marked_inclusions", inclusions).apply()
    }

    override fun getMarkedInclusions(orderId: String): Set<String> {
        return sharedPreferences.getStringSet("${orderId}_marked_inclusions", emptySet())
            ?: emptySet()
    }

    override var watchlistOnboardingDialogShowCounter: Int
        get() = sharedPreferences.getInt(WATCH_LIST_ONBOARDING_SHOW_COUNTER, 0)
        set(value) = sharedPreferences.edit().putInt(WATCH_LIST_ONBOARDING_SHOW_COUNTER, value).apply()

    /**
     * Reads as Date(0), the epoch, when it was never set.
     */
    override var watchlistOnboardingDialogShowDate: Date
        get() = Date(sharedPreferences.getLong(WATCH_LIST_ONBOARDING_SHOW_DATE, 0L))
        set(value) = sharedPreferences.edit().putLong(WATCH_LIST_ONBOARDING_SHOW_DATE, value.time).apply()

    /**
     * An absent key or a JSON null yields an empty list. A malformed string is not caught here, so
     * Moshi's exception reaches the caller.
     */
    override val searchHistoryForWatchlist: List<String> get() {
        val history = sharedPreferences.getString(WATCH_LIST_SEARCH_HISTORY, null)
        return history?.let { STRING_LIST_ADAPTER.fromJson(it) } ?: emptyList()
    }

    /**
     * Newest first; existing copies of the same name are not removed, so a term can appear more
     * than once. With 30 entries stored, the new name goes to index 0 and take(30) drops the
     * previous 30th.
     */
    override fun saveSearchHistoryForWatchlist(name: String) {
        val list = searchHistoryForWatchlist.toMutableList()
        list.add(0, name)

        sharedPreferences.edit()
            .putString(WATCH_LIST_SEARCH_HISTORY, STRING_LIST_ADAPTER.toJson(list.take(MAX_SEARCH_HISTORY)))
            .apply()
    }

    /**
     * Removes every occurrence of the term; the list only shrinks, so the take is a no-op here.
     */
    override fun removeSearchHistoryForWatchlistTerm(searchTerm: String) {
        val list = searchHistoryForWatchlist.toMutableList()
        list.removeIf { it == searchTerm }

        sharedPreferences.edit()
            .putString(WATCH_LIST_SEARCH_HISTORY, STRING_LIST_ADAPTER.toJson(list.take(MAX_SEARCH_HISTORY)))
            .apply()
    }

    /**
     * All removals go into one editor, and travelPreferenceStorage.clear receives that same
     * editor, so its removals are saved together with these. Tokens, counters and the four
     * StateFlows are left as they are.
     */
    override suspend fun clear() {
        sharedPreferences.edit().apply {
            remove(WATCH_LIST_SEARCH_HISTORY)
            remove(WATCH_LIST_ONBOARDING_SHOW_DATE)
            remove(WATCH_LIST_TUTORIAL_SHOWN)
            remove(WATCH_LIST_ONBOARDING_SHOW_COUNTER)

            travelPreferenceStorage.clear(this)
            apply()
        }.apply()
    }

    /**
     * Debug toggles; each defaults to false.
     */
    override var alwaysSendAnalytics: Boolean
        get() = sharedPreferences.getBoolean(ALWAYS_SEND_ANALYTICS, false)
        set(value) = sharedPreferences.edit()
            .putBoolean(ALWAYS_SEND_ANALYTICS, value)
            .apply()

    override var forceXmasTheme: Boolean
        get() = sharedPreferences.getBoolean(FORCE_XMAS_THEME, false)
        set(value) = sharedPreferences.edit()
            .putBoolean(FORCE_XMAS_THEME, value)
            .apply()

    override var forceDefaultTheme: Boolean
        get() = sharedPreferences.getBoolean(FORCE_DEFAULT_THEME, false)
        set(value) = sharedPreferences.edit()
            .putBoolean(FORCE_DEFAULT_THEME, value)
            .apply()

    override var deviceID: String?
        get() = sharedPreferences.getString(DEVICE_ID, null)
        set(value) = sharedPreferences.edit()
            .putString(DEVICE_ID, value)
            .apply()

    override var interactionStudioID: String?
        get() = sharedPreferences.getString(INTERACTION_STUDIO_ID, null)
        set(value) = sharedPreferences.edit()
            .putString(INTERACTION_STUDIO_ID, value)
            .apply()

    /**
     * Returns the same instance that clear() hands the editor to.
     */
    override val travelPreferences: TravelPreferenceStorage get() = travelPreferenceStorage

    override var notificationsLastViewed: Date
        get() = Date(sharedPreferences.getLong(NOTIFICATION_CENTRE_LAST_OPENED, 0L))
        set(value) {
            sharedPreferences.edit()
                .putLong(NOTIFICATION_CENTRE_LAST_OPENED, value.time)
                .apply()
        }

    /**
     * A null assignment removes the key. Unlike getAirport, a decode failure on read is not
     * caught.
     */
    override var recentTrip: TripLocal?
        get() = sharedPreferences.getString(RECENT_TRIP, null)?.let { moshi.toObject(it, TripLocal::class.java) }
        set(value) {
            sharedPreferences.edit()
                .putString(RECENT_TRIP, value?.let { moshi.toJson(it, TripLocal::class.java) })
                .apply()
        }

    /**
     * Reads "banner_close_count_<slug>"; didCloseBanner must be given the same string as id, or
     * the counts land under a different key.
     */
    override fun dismissalCountForBanner(slug: String): Int {
        return sharedPreferences.getInt("${BANNER_CLOSE_COUNT}_$slug", 0)
    }

    override fun interactionCountForBanner(slug: String): Int {
        return sharedPreferences.getInt("${BANNER_ACTION_COUNT}_$slug", 0)
    }

    /**
     * The key is "banner_close_count_<id>"; a missing key reads as 0, so the first close stores 1.
     */
    override suspend fun didCloseBanner(id: String) {
        val key = "${BANNER_CLOSE_COUNT}_$id"
        val count = sharedPreferences.getInt(key, 0)
        sharedPreferences.edit().putInt(key, count + 1).apply()
    }

    /**
     * Same scheme as didCloseBanner, but under the banner_action_count prefix that
     * interactionCountForBanner reads.
     */
    override suspend fun didActionBanner(id: String) {
        val key = "${BANNER_ACTION_COUNT}_$id"
        val count = sharedPreferences.getInt(key, 0)
        sharedPreferences.edit().putInt(key, count + 1).apply()
    }


    override var hasShownRoomHint: Boolean
        get() = sharedPreferences.getBoolean(ROOM_HINT_SHOWN, false)
        set(value) = sharedPreferences.edit().putBoolean(ROOM_HINT_SHOWN, value).apply()

    override var watchListTutorialShown: Boolean
        get() = sharedPreferences.getBoolean(WATCH_LIST_TUTORIAL_SHOWN, false)
        set(value) = sharedPreferences.edit().putBoolean(WATCH_LIST_TUTORIAL_SHOWN, value).apply()

    override var destinationHasBeenAddedToWatchListOnce: Boolean
        get() = sharedPreferences.getBoolean(WATCH_LIST_WAS_ADDED_ONCE, false)
        set(value) = sharedPreferences.edit().putBoolean(WATCH_LIST_WAS_ADDED_ONCE, value).apply()

    /**
     * edit(commit = true) writes synchronously on the calling thread, unlike the apply() used by
     * the other setters, so the flag is on disk before the setter returns.
     */
    override var calendarTotalCostMessageShown: Boolean
        get() = sharedPreferences.getBoolean(CALENDAR_TOTAL_COST_MESSAGE_SHOWN, false)
        set(value) {
            sharedPreferences.edit(commit = true) {
                putBoolean(CALENDAR_TOTAL_COST_MESSAGE_SHOWN, value)
            }
        }

    /**
     * The list adapter is rebuilt on every get and set. An absent key or a JSON null reads as an
     * empty list.
     */
    override var recentFilters: List<RecentFilter>
        get() {
            return sharedPreferences.getString(RECENTLY_USED_FILTERS, null)
                ?.let {
                    moshi.adapter<List<RecentFilter>>(
                        Types.newParameterizedType(List::class.java, RecentFilter::class.java)
                    ).fromJson(it)
                } ?: emptyList()
        }
        set(value) {
            // The androidx edit block defaults to commit = false, so this write goes through
            // apply().
            sharedPreferences.edit {
                putString(
                    RECENTLY_USED_FILTERS,
                    moshi.adapter<List<RecentFilter>>(
                        Types.newParameterizedType(List::class.java, RecentFilter::class.java)
                    ).toJson(value)
                )
            }
        }

    /**
     * Reads as Date(0) when no prompt was recorded, so an elapsed-time check against it sees the
     * whole time since the epoch.
     */
    override var phoneNumberLastPrompt: Date
        get() = Date(sharedPreferences.getLong(LAST_PHONE_NUMBER_PROMPT, 0L))
        set(value) = sharedPreferences.edit().putLong(LAST_PHONE_NUMBER_PROMPT, value.time).apply()
}
