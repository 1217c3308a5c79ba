/*
 * Serves map searches by paging through the search cache repository and streaming the results as a
 * Flow. searchOffers starts a flow that calls emitOffers. emitOffers fetches one page, appends its
 * target and similar offers to a shared accumulating list, and emits everything gathered so far.
 * It then recurses with the response's pagination while a token is present. Place lookup goes
 * straight to the API service, and filter fetching is delegated unchanged.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.cache.SearchResultRepository
import com.bravaren.core.data.network.SearchApiService
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.PlaceResult
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.search.MapSearchResult
import com.bravaren.core.domain.model.search.SearchFiltersResponse
import com.bravaren.core.domain.model.search.SearchRequestPostBody
import com.bravaren.core.domain.model.search.SearchResult
import com.bravaren.core.domain.repository.MapSearchRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class MapSearchRepositoryImpl(
    private val apiService: SearchApiService,
    private val searchResultRepository: SearchResultRepository,
) : MapSearchRepository {
    override suspend fun searchOffers(
        searchId: String,
        request: SearchRequestPostBody,
    ): Flow<MapSearchResult> {
        // No request runs until the flow is collected, and each collection starts from a new empty
        // list.
        return flow {
            emitOffers(
                searchId = searchId,
                request = request,
                offers = mutableListOf(),
            )
        }
    }

    override suspend fun searchPlace(placeId: String): PlaceResult? {
        val response = apiService.searchPlace(placeId)
        // Returns null when the response has no body or the body has no result.
        return response.body()?.result
    }

    override suspend fun fetchFilters(
        regionCode: String,
        filterToken: String,
    ): Resource<SearchFiltersResponse, Unit> {
        return searchResultRepository.fetchFilters(regionCode, filterToken)
    }

    /**
     * The same offers list is passed down every recursive call, so each emission carries every
     * offer from the first page through the current one.
     */
    private suspend fun FlowCollector<MapSearchResult>.emitOffers(
        searchId: String,
        request: SearchRequestPostBody,
        offers: MutableList<Offer>,
    ) {
        val searchResult = search(searchId, request)
        val targetResults = searchResult?.result?.target
        val similarResults = searchResult?.result?.similar
        // Target offers come before similar ones, and a missing list counts as empty. For example,
        // 3 target offers and null similar give 3 properties.
        val properties =
            (targetResults ?: emptyList()) + (similarResults ?: emptyList())
        // An empty page after earlier pages emits nothing and ends paging, so the previous
        // emission stays the last one.
        if (properties.isEmpty()) {
            // Emit once when nothing has been found at all (also when the response is null)
            if (offers.isEmpty()) {
                emit(
                    MapSearchResult(
                        offers = offers,
                        result = searchResult?.result,
                        pagination = searchResult?.pagination,
                    ),
                )
            }
        } else {
            offers.addAll(properties)
            emit(
                MapSearchResult(
                    offers = offers,
                    result = searchResult?.result,
                    pagination = searchResult?.pagination,
                ),
            )

            // Paging stops when the token is null. For example, pages of 20, 20, then 5 with no
            // token produce three emissions holding 20, 40 and 45 offers.
            if (searchResult?.pagination?.token != null) {
                // Only the pagination changes, so every other request field carries over to the
                // next page.
                val nextPageRequest = request.copy(pagination = searchResult.pagination)
                emitOffers(
                    searchId = searchId,
                    request = nextPageRequest,
                    offers = offers,
                )
            }
        }
    }

    private suspend fun search(
        searchId: String,
        request: SearchRequestPostBody,
    ): CosmosResponse<SearchResult>? {
        return searchResultRepository.search(searchId, request, "Map")
    }
}
