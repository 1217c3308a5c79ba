/*
 * Declares how the list of recently used RecentFilter entries is stored and read back.
 */
package com.bravaren.feature.map.search.filter

import com.bravaren.core.domain.model.search.RecentFilter

interface RecentFilterRepository {
    fun storeRecentFilters(recentFilter: List<RecentFilter>)

    fun getRecentFilters(): List<RecentFilter>
}
