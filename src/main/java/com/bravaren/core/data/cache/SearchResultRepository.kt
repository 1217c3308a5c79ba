/*
 * Fetches search filters and search result pages from SearchApiService, keeping an in-memory page
 * cache for one search id at a time. search clears the cache when the id changes. It then looks
 * for a stored page under the request's pagination. Only on a miss does it serialize the request
 * with Moshi, call the API and store any non-null body. Requests without pagination are never
 * cached.
 */
package com.bravaren.core.data.cache

import com.bravaren.core.data.network.SearchApiService
import com.bravaren.core.data.network.jsonMedia
import com.bravaren.core.data.utils.result
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.search.SearchFiltersRequest
import com.bravaren.core.domain.model.search.SearchFiltersResponse
import com.bravaren.core.domain.model.search.SearchRequestPostBody
import com.bravaren.core.domain.model.search.SearchResult
import com.bravaren.core.domain.utils.toJson
import com.squareup.moshi.Moshi
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import timber.log.Timber

class SearchResultRepository(private val moshi: Moshi, private val apiService: SearchApiService) {

    /**
     * Search id whose pages the cache currently holds. It is null until the first search call, so
     * that first call always passes the id check.
     */
    private var lastSearchId: String? = null

    // Known SearchId to map of Pagination to CosmosResponse
    private val cache = mutableMapOf<String, MutableMap<Pagination, CosmosResponse<SearchResult>>>()

    suspend fun fetchFilters(regionCode: String, filterToken: String): Resource<SearchFiltersResponse, Unit> {
        var response: Response<CosmosResponse<SearchFiltersResponse>>? = null
        try {
            // The third filter request field is always sent as null from here.
            val body = SearchFiltersRequest(regionCode, filterToken, null)
            // An exception here leaves response null, and result() maps that null as well as a
            // real response.
            response = apiService.fetchFilters(body)
        } catch (ignored: Exception) {
            // A failed request is mapped from the missing response
        }
        return response.result()
    }

    /**
     * source only labels log lines and has no effect on caching. Exceptions from the search
     * request are not caught and propagate to the caller.
     */
    suspend fun search(searchId: String, request: SearchRequestPostBody, source: String = "List"): CosmosResponse<SearchResult>? {
        // Reset the cache if this is a new search
        if (searchId != lastSearchId) {
            cache.clear()
            lastSearchId = searchId
        }

        // Asking again for the same pagination under the same id returns the stored page without a
        // network call; the lookup relies on Pagination's equality as a map key.
        return retrieve(searchId, request, source) ?: run {
            val requestJson = moshi.toJson(request, SearchRequestPostBody::class.java).toRequestBody(jsonMedia)

            Timber.tag("SearchResult").d("[$searchId] [$source] Start search")
            // body() is null for unsuccessful HTTP responses, so those are returned as null and
            // not stored.
            val response = apiService.searchOffers(requestJson).body()

            response?.let { store(searchId, request, it, source) }
            response
        }
    }

    private fun retrieve(searchId: String, request: SearchRequestPostBody, source: String): CosmosResponse<SearchResult>? =
        try {
            // With no pagination, let is skipped and null is returned, which forces a network
            // request.
            request.pagination?.let {
                val result = cache[searchId]?.get(it)
                Timber.tag("SearchResult").d("[$searchId] [$source] Finding cached search ${request.pagination}")
                Timber.tag("SearchResult").d("[$searchId] [$source] Cached search ${result?.pagination}")

                result
            }
        } catch (ignored: Exception) {
            null
        }

    private fun store(searchId: String, request: SearchRequestPostBody, response: CosmosResponse<SearchResult>, source: String) {
        Timber.tag("SearchResult").d("[$searchId] [$source] Save Search ${response.pagination}")
        // The page is stored under the request's pagination; the response's pagination is only
        // logged.
        request.pagination?.let { pagination ->
            cache[searchId]?.let {
                it[pagination] = response
            } ?: run {
                cache[searchId] = mutableMapOf(pagination to response)
            }
        }
    }
}
