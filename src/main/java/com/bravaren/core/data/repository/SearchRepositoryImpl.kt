/*
 * Serves search data to the app by calling the search API on the IO dispatcher, while filters and
 * full searches are passed to the cached result repository. Typeahead and location lookups return
 * their outcome directly. Popular suggestions, trending destinations and preferred destinations
 * are instead published to state flows, so callers observe those flows and call the matching
 * refresh or get method to fill them. Any exception thrown by a network call is caught, leaving
 * the response null, and that null is then handled by the same code path as an empty reply.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.cache.SearchResultRepository
import com.bravaren.core.data.network.SearchApiService
import com.bravaren.core.data.network.jsonMedia
import com.bravaren.core.data.utils.extractApiErrorMessage
import com.bravaren.core.data.utils.result
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.TrendingDestination
import com.bravaren.core.domain.model.search.PreferredDestinationsRequest
import com.bravaren.core.domain.model.search.SearchFiltersResponse
import com.bravaren.core.domain.model.search.SearchLocationDataResponse
import com.bravaren.core.domain.model.search.SearchRequestPostBody
import com.bravaren.core.domain.model.search.SearchResult
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.repository.SearchRepository
import com.bravaren.core.domain.utils.toJson
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import timber.log.Timber
import java.util.Locale

class SearchRepositoryImpl(
    private val moshi: Moshi,
    private val apiService: SearchApiService,
    private val ioDispatcher: CoroutineDispatcher,
    private val searchResultRepository: SearchResultRepository
) : SearchRepository {

    /**
     * Only refreshPopularSuggestions sets this. It stays null until a popular list that contains
     * an Anywhere entry arrives, and a later list without one keeps the old value.
     */
    private var _anywhereSuggestion: TypeAheadSuggestion? = null
    private val _popularSuggestions = MutableStateFlow<List<TypeAheadSuggestion>>(emptyList())
    override val anywhereSuggestion: TypeAheadSuggestion? get() = _anywhereSuggestion
    override val popularSuggestions: StateFlow<List<TypeAheadSuggestion>> =
        _popularSuggestions.asStateFlow()


    /**
     * Starts as loading, so observers see loading until the first getTrendingDestinations call
     * emits its outcome.
     */
    private val _trendingDestinations =
        MutableStateFlow<Resource<List<TrendingDestination>, Unit>>(Resource.loading())
    override val trendingDestinations: StateFlow<Resource<List<TrendingDestination>, Unit>> =
        _trendingDestinations.asStateFlow()

    private val _preferredDestinations =
        MutableStateFlow<Resource<List<TrendingDestination>, Unit>>(Resource.loading())
    override val preferredDestinations: StateFlow<Resource<List<TrendingDestination>, Unit>> =
        _preferredDestinations.asStateFlow()

    /**
     * Returns the outcome directly instead of through a flow, so each call stands alone and shares
     * no state with the other methods.
     */
    override suspend fun getTypeAheadSuggestions(
        searchTerm: String,
        regionCode: String,
        context: SearchRepository.TypeaheadContext
    ): Resource<List<TypeAheadSuggestion>, String> {
        return withContext(ioDispatcher) {
            var response: Response<CosmosResponse<List<TypeAheadSuggestion>>>? = null
            try {
                // The region code is uppercased with Locale.US so a code such as "tr" becomes "TR"
                // whatever the device locale is.
                response =
                    apiService.typeAhead(searchTerm, regionCode.uppercase(Locale.US), context.value)
            } catch (e: Exception) {
                Timber.e(e)
            }

            // This is null when the call threw, when the body is missing, or when the body has no
            // result. All three cases take the error branch.
            val result = response?.body()?.result
            if (result != null) {
                return@withContext Resource.success(result)
            } else {
                // The response passed in may be null here. When no message can be extracted, the
                // error falls back to "Unknown error".
                val error = extractApiErrorMessage(moshi, response) ?: "Unknown error"
                return@withContext Resource.error(error)
            }
        }
    }

    override suspend fun refreshPopularSuggestions(regionCode: String) {
        withContext(ioDispatcher) {
            var response: Response<CosmosResponse<List<TypeAheadSuggestion>>>? = null
            try {
                response = apiService.popularSearch(regionCode.uppercase(Locale.US), true)
            } catch (e: Exception) {
            }
            // On failure nothing is emitted, so the flow keeps its previous list and the anywhere
            // suggestion keeps its previous value.
            response?.body()?.result?.let { suggestions ->
                suggestions.firstOrNull { it.searchType == SearchType.Anywhere }
                    ?.let { _anywhereSuggestion = it }
                // The whole list is emitted, including the Anywhere entry that was also stored
                // above.
                _popularSuggestions.emit(suggestions)
            }
        }
    }

    override suspend fun getTrendingDestinations(
        regionCode: String
    ) {
        withContext(ioDispatcher) {
            var response: Response<CosmosResponse<List<TrendingDestination>>>? = null
            try {
                // Unlike the typeahead and popular calls, this passes the region code through
                // without uppercasing it.
                response =
                    apiService.trendingDestinations(regionCode, "bravaren")
            } catch (e: Exception) {
            }
            // This emits on every call, even when the response is null, so the flow leaves its
            // loading state after the first call whatever the outcome.
            _trendingDestinations.emit(response.result())
        }
    }

    override suspend fun getPreferredDestinations(
        regionCode: String
    ) {
        withContext(ioDispatcher) {
            // The region code is wrapped in a request object and sent as a JSON body rather than
            // as a query parameter.
            val body = moshi.toJson(
                PreferredDestinationsRequest(regionCode),
                PreferredDestinationsRequest::class.java
            ).toRequestBody(jsonMedia)
            var response: Response<CosmosResponse<List<TrendingDestination>>>? = null
            try {
                response = apiService.preferredDestinations(body)
            } catch (e: Exception) {}
            _preferredDestinations.emit(response.result())
        }
    }


    override suspend fun fetchFilters(
        regionCode: String,
        filterToken: String
    ): Resource<SearchFiltersResponse, Unit> {
        return searchResultRepository.fetchFilters(regionCode, filterToken)
    }

    /**
     * This runs on the caller's dispatcher, not on ioDispatcher. Failures are logged and the
     * possibly null response is passed to result().
     */
    override suspend fun fetchLocationData(locationFilterName: String): Resource<SearchLocationDataResponse, Unit> {
        var response: Response<CosmosResponse<SearchLocationDataResponse>>? = null
        try {
            response = apiService.fetchLocationData(locationFilterName)
        } catch (e: Exception) {
            Timber.e(e, "Can't fetch location data")
        }
        return response.result()
    }

    override suspend fun search(
        searchId: String,
        request: SearchRequestPostBody
    ): CosmosResponse<SearchResult>? {
        // The third argument is always "List" for searches made through this repository.
        return searchResultRepository.search(searchId, request, "List")
    }
}
