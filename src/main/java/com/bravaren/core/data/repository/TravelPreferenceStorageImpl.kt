/*
 * Persists travel preferences and their prompt flags in SharedPreferences, with the preferences
 * object held as Moshi JSON under one key and each flag, date and trigger under its own key. Every
 * property reads straight from SharedPreferences on each access and writes through apply(), so
 * this object caches nothing. The two Flow properties wrap a change listener in callbackFlow, emit
 * the present value first, then re-read whenever their key changes.
 */
package com.bravaren.core.data.repository

import android.content.SharedPreferences
import androidx.core.content.edit
import com.bravaren.core.domain.model.travelpreference.TravelPreferences
import com.bravaren.core.domain.model.travelpreference.UpdateTrigger
import com.bravaren.core.domain.repository.TravelPreferenceStorage
import com.bravaren.core.domain.utils.toJson
import com.squareup.moshi.Moshi
import java.util.Date
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

class TravelPreferenceStorageImpl(
    private val sharedPreferences: SharedPreferences,
    private val moshi: Moshi
) : TravelPreferenceStorage {

    /**
     * Decodes the JSON on every read; an absent key gives null, as does a stored JSON null.
     */
    override var current: TravelPreferences?
        get() = sharedPreferences.getString(TRAVEL_PREFERENCES, null)?.let { json ->
            moshi.adapter(TravelPreferences::class.java).fromJson(json)
        }
        set(value) {
            sharedPreferences.edit {
                // A non-null value is encoded and stored, while null removes the key, so the
                // getter then returns null and flow emits null.
                value
                    ?.let { putString(TRAVEL_PREFERENCES, moshi.toJson(it, TravelPreferences::class.java)) }
                    ?: remove(TRAVEL_PREFERENCES)
                apply()
            }
        }

    override var hasPresented: Boolean
        get() = sharedPreferences.getBoolean(TRAVEL_PREFERENCES_PRESENTED, false)
        set(value) = sharedPreferences.edit().putBoolean(TRAVEL_PREFERENCES_PRESENTED, value).apply()

    /**
     * Defaults to true while the key is absent, so after clear removes it the prompt counts as
     * enabled again.
     */
    override var isPromptEnabled: Boolean
        get() = sharedPreferences.getBoolean(TRAVEL_PREFERENCES_PROMPT_ENABLED, true)
        set(value) = sharedPreferences.edit().putBoolean(TRAVEL_PREFERENCES_PROMPT_ENABLED, value).apply()

    /**
     * Dates are kept as epoch milliseconds with 0 meaning unset: null writes 0 and any stored
     * value of 0 or less reads back as null, so Date(1500) round-trips as 1500L but Date(0) reads
     * as null.
     */
    override var occupancyUpdatePromptLastShown: Date?
        get() = sharedPreferences.getLong(OCCUPANCY_PREFERENCE_UPDATE_PROMPT_LAST_SHOWN, 0).takeIf { it > 0L }?.let(::Date)
        set(value) = sharedPreferences.edit { putLong(OCCUPANCY_PREFERENCE_UPDATE_PROMPT_LAST_SHOWN, value?.time ?: 0L).apply() }

    override var lastUpdated: Date?
        get() = sharedPreferences.getLong(TRAVEL_PREFERENCES_LAST_UPDATED, 0).takeIf { it > 0L }?.let(::Date)
        set(value) = sharedPreferences.edit { putLong(TRAVEL_PREFERENCES_LAST_UPDATED, value?.time ?: 0L).apply() }

    /**
     * Stored as the constant's name; a stored name matching no UpdateTrigger constant makes
     * valueOf throw IllegalArgumentException.
     */
    override var lastUpdateTrigger: UpdateTrigger?
        get() = sharedPreferences.getString(TRAVEL_PREFERENCES_LAST_UPDATED_TRIGGER, null)?.let { UpdateTrigger.valueOf(it) }
        set(value) = sharedPreferences.edit { putString(TRAVEL_PREFERENCES_LAST_UPDATED_TRIGGER, value?.name).apply() }

    override var userHasLeftOnboardingRecently: Boolean
        get() = sharedPreferences.getBoolean(TRAVEL_PREFERENCES_USER_HAS_LEFT_ONBOARDING_RECENTLY, false)
        set(value) = sharedPreferences.edit().putBoolean(TRAVEL_PREFERENCES_USER_HAS_LEFT_ONBOARDING_RECENTLY, value).apply()

    override val flow: Flow<TravelPreferences?>
        get() =
            callbackFlow {
                val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                    if (key == TRAVEL_PREFERENCES) {
                        trySend(current)
                    }
                }

                // The getter builds a new flow on each access, so every collector gets its own
                // listener; registering it before the first send means a change arriving in
                // between is still delivered.
                sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

                // Send the initial value once as subscribed
                trySend(current)

                // Suspends until the collector cancels, then unregisters; the lambda also keeps
                // the listener reachable, which matters because SharedPreferences holds listeners
                // weakly.
                awaitClose {
                    sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
                }
            }.buffer(Channel.UNLIMITED)

    override val promptEnabledFlow: Flow<Boolean>
        get() =
            callbackFlow {
                val listener =
                    SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                        if (key == TRAVEL_PREFERENCES_PROMPT_ENABLED) {
                            trySend(sharedPreferences.getBoolean(TRAVEL_PREFERENCES_PROMPT_ENABLED, true))
                        }
                    }

                sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

                trySend(sharedPreferences.getBoolean(TRAVEL_PREFERENCES_PROMPT_ENABLED, true))

                awaitClose {
                    sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
                }
            }.buffer(Channel.UNLIMITED)

    /**
     * Only stages removals on an editor the caller owns, so nothing changes until the caller
     * commits or applies it.
     */
    override fun clear(editor: SharedPreferences.Editor) {
        editor.remove(TRAVEL_PREFERENCES)
        editor.remove(TRAVEL_PREFERENCES_PRESENTED)
        editor.remove(TRAVEL_PREFERENCES_PROMPT_ENABLED)
        editor.remove(TRAVEL_PREFERENCES_LAST_UPDATED_TRIGGER)
        editor.remove(TRAVEL_PREFERENCES_USER_HAS_LEFT_ONBOARDING_RECENTLY)
    }

    /**
     * These strings are what existing installs already hold, so changing one leaves data saved
     * under the old key unread.
     */
    companion object {
        private const val TRAVEL_PREFERENCES = "travel_preferences"
        private const val TRAVEL_PREFERENCES_PRESENTED = "travel_preferences_presented"
        private const val TRAVEL_PREFERENCES_PROMPT_ENABLED = "travel_preferences_prompt_enabled"
        private const val TRAVEL_PREFERENCES_LAST_UPDATED = "travel_preferences_last_updated"
        private const val TRAVEL_PREFERENCES_LAST_UPDATED_TRIGGER = "travel_preferences_last_updated_trigger"
        private const val OCCUPANCY_PREFERENCE_UPDATE_PROMPT_LAST_SHOWN = "occupancy_preference_save_prompt_shown"
        private const val TRAVEL_PREFERENCES_USER_HAS_LEFT_ONBOARDING_RECENTLY = "travel_preferences_user_has_left_onboarding_recently"
    }
}
