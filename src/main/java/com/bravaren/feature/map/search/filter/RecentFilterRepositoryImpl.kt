/*
 * Persists recent filters in LocalUserDataStorage by merging each new batch into the stored list
 * before writing it back.
 */
package com.bravaren.feature.map.search.filter

import com.bravaren.core.domain.model.search.RecentFilter
import com.bravaren.core.domain.repository.LocalUserDataStorage

class RecentFilterRepositoryImpl(private val localUserDataStorage: LocalUserDataStorage) :
    RecentFilterRepository {

    override fun storeRecentFilters(recentFilter: List<RecentFilter>) {
        // Reads the stored list first, so new entries are merged with it rather than replacing it.
        val existingFilters = getRecentFilters().toMutableList()
        existingFilters.addAll(recentFilter)
        // Newest lastUsed comes first and ties go by name, so distinctBy below keeps each name's
        // newest entry.
        val sortedByUse = existingFilters.sortedWith(
            compareByDescending<RecentFilter> {
                it.lastUsed
            }.thenBy {
                it.name
            }
        )

        // Keep only the most recent entry per filter name, capped at 10
        val sortedFilters = sortedByUse.distinctBy { it.name }.take(10)
        localUserDataStorage.recentFilters = sortedFilters
    }

    override fun getRecentFilters(): List<RecentFilter> {
        return localUserDataStorage.recentFilters
    }
}
