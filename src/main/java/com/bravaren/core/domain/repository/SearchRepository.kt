/*
 * Backs destination search. fetchFilters, search, fetchLocationData and the type-ahead lookup each
 * return their own result. Trending, preferred and popular data are exposed as StateFlows
 * alongside three Unit-returning suspend calls that take a region code, so those calls hand back
 * nothing directly.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.TrendingDestination
import com.bravaren.core.domain.model.search.SearchFiltersResponse
import com.bravaren.core.domain.model.search.SearchLocationDataResponse
import com.bravaren.core.domain.model.search.SearchRequestPostBody
import com.bravaren.core.domain.model.search.SearchResult
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import kotlinx.coroutines.flow.StateFlow

interface SearchRepository {
    suspend fun fetchFilters(
        regionCode: String,
        filterToken: String
    ): Resource<SearchFiltersResponse, Unit>

    /**
     * The return type is nullable, so callers must handle a missing CosmosResponse as well as its
     * contents.
     */
    suspend fun search(
        searchId: String,
        request: SearchRequestPostBody
    ): CosmosResponse<SearchResult>?

    val popularSuggestions: StateFlow<List<TypeAheadSuggestion>>

    val trendingDestinations: StateFlow<Resource<List<TrendingDestination>, Unit>>

    val preferredDestinations: StateFlow<Resource<List<TrendingDestination>, Unit>>

    /**
     * This is a plain nullable value rather than a StateFlow, so callers get no updates when it
     * changes.
     */
    val anywhereSuggestion: TypeAheadSuggestion?

    suspend fun fetchLocationData(
        locationFilterName: String
    ): Resource<SearchLocationDataResponse, Unit>

    suspend fun getTrendingDestinations(regionCode: String)

    suspend fun getPreferredDestinations(regionCode: String)

    suspend fun refreshPopularSuggestions(regionCode: String)

    /**
     * Each constant carries its request string in value; for example, Destinations maps to
     * "destinations".
     */
    enum class TypeaheadContext (val value: String) {
        Default  ("default"),
        Destinations ("destinations")
    }
    /**
     * context defaults to Default, so a call with only a term and a region sends "default". Errors
     * come back as a String inside the Resource.
     */
    suspend fun getTypeAheadSuggestions(
        searchTerm: String,
        regionCode: String,
        context: TypeaheadContext = TypeaheadContext.Default
    ): Resource<List<TypeAheadSuggestion>, String>
}
