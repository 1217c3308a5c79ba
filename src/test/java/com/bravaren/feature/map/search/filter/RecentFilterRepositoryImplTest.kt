/*
 * Tests RecentFilterRepositoryImpl over a LocalUserDataStorage held in memory whose only
 * overridden member is the recentFilters list. Storing 12 filters keeps the 10 most recent, newest
 * first. Storing a name again replaces its old entry and moves it to the front with the new time.
 */
package com.bravaren.feature.map.search.filter

import com.bravaren.core.domain.model.search.RecentFilter
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.feature.unused
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test

class RecentFilterRepositoryImplTest {

    private class Storage : LocalUserDataStorage by unused() {
        override var recentFilters: List<RecentFilter> = emptyList()
    }

    /**
     * The at value becomes the lastUsed Date in milliseconds, so a larger number means more
     * recently used.
     */
    private fun filter(name: String, at: Long) = RecentFilter(name, SearchFilter.Type.Amenities, Date(at))

    @Test
    fun keepsTheTenMostRecentlyUsed() {
        val storage = Storage()
        val repository = RecentFilterRepositoryImpl(storage)

        repository.storeRecentFilters((1..12).map { filter("f$it", it.toLong()) })

        val names = repository.getRecentFilters().map { it.name }
        // f1 to f12 carry times 1 to 12, so f12 leads and the two oldest, f1 and f2, drop out.
        assertEquals((12 downTo 3).map { "f$it" }, names)
    }

    @Test
    fun aFilterUsedAgainMovesToTheFrontOnce() {
        val repository = RecentFilterRepositoryImpl(Storage())
        repository.storeRecentFilters(listOf(filter("pool", 1), filter("spa", 2)))

        repository.storeRecentFilters(listOf(filter("pool", 3)))

        val stored = repository.getRecentFilters()
        assertEquals(listOf("pool", "spa"), stored.map { it.name })
        // The surviving pool entry carries the newer time, 3, not the original 1.
        assertEquals(Date(3), stored.first().lastUsed)
    }
}
