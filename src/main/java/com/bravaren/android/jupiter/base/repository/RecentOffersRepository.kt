/*
 * Keeps a most-recent-first list of offers in memory and mirrors it as one JSON string under a
 * single preferences key. The constructor first moves any stored string from the previous
 * preferences, then loads the list. Each change rewrites the whole list.
 */
package com.bravaren.android.jupiter.base.repository

import android.content.SharedPreferences
import com.bravaren.core.domain.model.offer.RecentOffer
import com.bravaren.core.domain.utils.fromList
import com.bravaren.core.domain.utils.toList
import com.squareup.moshi.Moshi
import timber.log.Timber

class RecentOffersRepository(
    private val moshi: Moshi,
    private val preferences: SharedPreferences,
    private val previousPreferences: SharedPreferences
) {

    companion object {
        const val RECENT_OFFERS_KEY = "recent_offers_key"
    }

    private val offers = mutableListOf<RecentOffer>()

    init {
        // Move stored offers from the previous preferences into the current ones
        previousPreferences.getString(RECENT_OFFERS_KEY, null)?.let {
            Timber.d("Migrating recent offers from previous preferences")
            // The migrated string overwrites any value already stored in the current preferences.
            preferences.edit().putString(RECENT_OFFERS_KEY, it).apply()
            previousPreferences.edit().remove(RECENT_OFFERS_KEY).apply()
        }

        // A missing key is parsed as an empty list.
        val storedOffers = preferences.getString(RECENT_OFFERS_KEY, null) ?: "[]"
        offers.addAll(moshi.toList(storedOffers, RecentOffer::class.java))
    }

    /**
     * Returns the live backing list, so callers see later adds and removes.
     */
    fun get(): List<RecentOffer> = offers

    fun add(item: RecentOffer) {
        Timber.d("Adding $item to recent offers")
        // Offers are unique by offerId. Re-adding moves an offer to the front, so [B, A] plus A
        // gives [A, B], with the new A item.
        val existingIndex = offers.indexOfFirst { it.offerId == item.offerId }
        if (existingIndex >= 0) {
            offers.removeAt(existingIndex)
        }

        offers.add(0, item)
        writeData()
    }

    fun remove(id: String) {
        val existingIndex = offers.indexOfFirst { it.offerId == id }
        if (existingIndex >= 0) {
            offers.removeAt(existingIndex)
            // Storage is rewritten only when an offer was actually removed.
            writeData()
        }
    }

    private fun writeData() {
        preferences.edit()
            .putString(RECENT_OFFERS_KEY, moshi.fromList(get(), RecentOffer::class.java))
            .apply()
    }

    fun getById(id: String): RecentOffer? {
        // map is used only to iterate, and the first offer with a matching offerId is returned.
        offers.map {
            if (it.offerId == id) {
                return it
            }
        }

        return null
    }
}
