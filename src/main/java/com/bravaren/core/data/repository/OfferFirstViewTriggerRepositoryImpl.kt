/*
 * Records the first trigger seen for each offer ID and persists the map as JSON in
 * SharedPreferences. Every call re-reads and parses the stored JSON into a LinkedHashMap and
 * treats its first entry as the oldest. storeIfNotExists adds only unseen IDs, trims the map back
 * to LIMIT, and writes it back with apply. getTrigger returns NON_EXISTING_VALUE for unknown IDs.
 */
package com.bravaren.core.data.repository

import android.content.SharedPreferences

import com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository
import com.bravaren.core.domain.utils.toJson
import com.bravaren.core.domain.utils.toObject
import com.squareup.moshi.Moshi

import java.util.LinkedHashMap

import timber.log.Timber

class OfferFirstViewTriggerRepositoryImpl(
    private val sharedPreferences: SharedPreferences,
    private val moshi: Moshi
) : OfferFirstViewTriggerRepository {
    private fun readStorage(): LinkedHashMap<String, String> {
        // Any parse or cast failure falls back to an empty map instead of throwing.
        val stored = try {
            LinkedHashMap(
                moshi.toObject(
                    sharedPreferences.getString(OFFER_FIRST_VIEW_TRIGGER, "")!!,
                    Map::class.java
                ) as Map<String, String>
            )
        } catch (e: Exception) {
            LinkedHashMap()
        }
        Timber.d("stored: $stored")
        return stored
    }

    /**
     * Removes at most one entry, the first in iteration order. Because keys are added one at a
     * time, this holds the size at LIMIT, so 101 entries become 100.
     */
    private fun clearOldest(data: LinkedHashMap<String, String>) {
        if (data.size > LIMIT) {
            val iterator = data.iterator()
            iterator.next()
            iterator.remove()
        }
    }

    override suspend fun storeIfNotExists(offerId: String, trigger: String) {
        val storage = readStorage()
        // An existing ID keeps its first trigger, so later calls never overwrite it.
        if (!storage.containsKey(offerId)) {
            storage[offerId] = trigger
            clearOldest(storage)
            sharedPreferences.edit()
                .putString(OFFER_FIRST_VIEW_TRIGGER, moshi.toJson(storage, Map::class.java))
                .apply()
        }
    }

    override fun getTrigger(offerId: String): String {
        return readStorage().getOrDefault(offerId, NON_EXISTING_VALUE)
    }

    companion object {
        private const val OFFER_FIRST_VIEW_TRIGGER = "offer_first_view_trigger"
        const val LIMIT = 100
        const val NON_EXISTING_VALUE = "NULL"
    }
}
