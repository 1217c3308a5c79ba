/*
 * Keeps stories-carousel preferences in SharedPreferences: player sound and the swipe hint default
 * to on, and onboarding defaults to not shown. onboardingWasShown and swipeHintWasShown only ever
 * write one value each, so both flags switch once and stay. Viewed story ids build up in a string
 * set that listNewIds subtracts from.
 */
package com.bravaren.core.data.repository

import android.content.SharedPreferences
import com.bravaren.core.domain.repository.StoriesCarouselLocalRepository

class StoriesCarouselLocalRepositoryImpl(
    private val sharedPreferences: SharedPreferences
) : StoriesCarouselLocalRepository {

    companion object {
        private const val KEY_IDS = "STORIES_CAROUSEL_VIEWED_ITEM_IDS"
        private const val IS_ONBOARDING_WAS_SHOWN = "stories_onboarding_was_shown"
        private const val IS_STORIES_PLAYER_SOUND_ON = "stories_player_sound_on"
        private const val IS_SWIPE_HINT_ALLOWED = "stories_swipe_hint_allowed"
    }

    override fun setStoriesPlayerSoundOn(value: Boolean) {
        sharedPreferences.edit().putBoolean(IS_STORIES_PLAYER_SOUND_ON, value).apply()
    }

    override fun isStoriesPlayerOnboardingShown() =
        sharedPreferences.getBoolean(IS_ONBOARDING_WAS_SHOWN, false)

    override fun isStoriesPlayerSoundOn() =
        sharedPreferences.getBoolean(IS_STORIES_PLAYER_SOUND_ON, true)

    override fun isSwipeHintAllowed() =
        sharedPreferences.getBoolean(IS_SWIPE_HINT_ALLOWED, true)

    override suspend fun storeAsViewed(id: String) {
        // A new set is built with plus rather than adding to the one returned, since sets from
        // getStringSet must not be modified.
        val oldSet = sharedPreferences.getStringSet(KEY_IDS, setOf()) ?: setOf()

        val newSet = oldSet + id

        sharedPreferences.edit().putStringSet(KEY_IDS, newSet).apply()
    }

    override suspend fun listNewIds(ids: Set<String>): Set<String> {

        val oldSet = sharedPreferences.getStringSet(KEY_IDS, setOf()) ?: setOf()

        // Returns the given ids not yet stored: ids {a,b,c} against stored {b} give {a,c}.
        return ids.minus(oldSet)
    }

    override suspend fun onboardingWasShown() {
        sharedPreferences.edit().putBoolean(IS_ONBOARDING_WAS_SHOWN, true).apply()
    }

    /**
     * Clearing the allowed flag means isSwipeHintAllowed returns false from then on.
     */
    override suspend fun swipeHintWasShown() {
        sharedPreferences.edit().putBoolean(IS_SWIPE_HINT_ALLOWED, false).apply()
    }
}
