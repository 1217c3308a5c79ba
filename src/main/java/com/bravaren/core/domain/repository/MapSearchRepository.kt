/*
 * Serves map search. fetchFilters wraps filter data for a region and filter token in a Resource
 * whose error side is Unit, and searchPlace resolves one place id or returns null.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.PlaceResult
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.search.MapSearchResult
import com.bravaren.core.domain.model.search.SearchFiltersResponse
import com.bravaren.core.domain.model.search.SearchRequestPostBody
import kotlinx.coroutines.flow.Flow

interface MapSearchRepository {
    suspend fun fetchFilters(
        regionCode: String,
        filterToken: String
    ): Resource<SearchFiltersResponse, Unit>

    /**
     * This returns a Flow rather than a single value, so one search id can emit several
     * MapSearchResult values.
     */
    suspend fun searchOffers(
        searchId: String,
        request: SearchRequestPostBody
    ): Flow<MapSearchResult>

    suspend fun searchPlace(placeId: String): PlaceResult?
}
