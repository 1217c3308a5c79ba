/*
 * Loads search results page by page for a Paging list by building a search request from the
 * listing parameters and turning each response into one flat list of banners, headers, offers and
 * a footer. The first load, which has a null key, is the only one that adds banners, the
 * target-count header and the ultra-lux header, and the only one that publishes totals to
 * searchResultInfoFlow. Each later page is requested with the Pagination that extractNextPageKey
 * takes from the previous response, and paging ends when that token is missing, blank or repeated.
 * Because getRefreshKey returns null, a refresh always restarts from the first page.
 */
package com.bravaren.android.jupiter.offer.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.offer.BestOfBanner
import com.bravaren.core.domain.model.offer.DestinationSearchHeader
import com.bravaren.core.domain.model.offer.LuxPlusBanner
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.ResultCountHeader
import com.bravaren.core.domain.model.offer.SearchResultItem
import com.bravaren.core.domain.model.offer.SearchResultsInfo
import com.bravaren.core.domain.model.offer.UltraLuxFooter
import com.bravaren.core.domain.model.offer.UltraLuxHeader
import com.bravaren.core.domain.model.offer.toApiList
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.OfferBanner
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.domain.model.search.SearchRequestPostBody
import com.bravaren.core.domain.model.search.SearchResult
import com.bravaren.core.domain.model.search.SearchViewMode
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SearchRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.SearchResources
import com.bravaren.feature.map.utils.propertySubCategory
import com.bravaren.feature.map.utils.isDestinationSearch
import com.bravaren.feature.map.utils.isPropertySearch
import com.bravaren.feature.map.utils.isUltraLux

import java.util.LinkedList

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import timber.log.Timber

/**
 * One instance serves one search, tagged by searchId in the logs. firstPageListener receives the
 * raw result and the first offer of the page whose response reports page 1.
 */
class SearchResultsPagingSource(
    val searchId: String,
    private val searchParams: NavigationDestination.MainScreen.Search.ResultListingParam,
    private val regionCode: String,
    private val flightOrigin: String?,
    private val searchRepository: SearchRepository,
    private val bounds: String?,
    private val firstPageListener: (SearchResult, Offer?) -> Unit,
    private val sortBy: String?,
    private val filters: List<SearchFilter>? = null,
    private val searchResources: SearchResources,
    private val offerTypes: String,
    private val metadataRepository: MetadataRepository,
    private val sessionDataStorage: SessionDataStorage,
    private val userProfileRepository: UserProfileRepository
) : PagingSource<Pagination, SearchResultItem>() {

    /**
     * Stays null until the first load succeeds, and is written again only by loads with a null
     * key.
     */
    private val _searchResultInfoFlow = MutableStateFlow<SearchResultsInfo?>(null)
    val searchResultInfoFlow: StateFlow<SearchResultsInfo?> = _searchResultInfoFlow.asStateFlow()

    /**
     * Returning null makes a refresh start again from the initial load, without a token, rather
     * than from the page near the scroll position.
     */
    override fun getRefreshKey(state: PagingState<Pagination, SearchResultItem>): Pagination? {
      return null
    }

    override suspend fun load(
        params: LoadParams<Pagination>
    ): LoadResult<Pagination, SearchResultItem> {
        try {
            Timber.tag("SearchResult").d("[$searchId] Paging source Load: $params")
            // The initial load has no key, so the request carries only the page size taken from
            // loadSize, while later loads send the Pagination returned as the previous nextKey.
            val pagination =
                params.key ?: Pagination(pageSize = params.loadSize)
            val searchTerm = searchParams.searchTerm
            val occupancies = searchParams.occupancies
            val startDate = searchParams.startDate
            val endDate = searchParams.endDate
            // When map bounds are given, the area replaces the place and property ids, so only one
            // of these limits is sent.
            val destinationId =
                if (searchParams.isDestinationSearch && bounds == null) searchTerm?.id else null
            val propertyId =
                if (searchParams.isPropertySearch && bounds == null) searchTerm?.id else null
            val propertyTypes = searchParams.propertySubCategory?.toApiList()

            val searchOrigin = searchParams.listingPageType.toSearchOrigin()
            val searchPerspective = searchParams.perspective
            val postBody = SearchRequestPostBody(
                region = regionCode,
                flightOrigin = flightOrigin,
                brand = "bravaren",
                pagination = pagination,
                placeId = destinationId,
                propertyId = propertyId,
                roomOccupancies = occupancies,
                checkIn = startDate,
                checkOut = endDate,
                sortBy = sortBy,
                filters = filters,
                bounds = bounds,
                includePromotedOffers = !searchParams.isUltraLux,
                offerTypes = offerTypes,
                propertySubCategories = propertyTypes,
                searchOrigin = searchOrigin,
                perspective = searchPerspective,
                destinationType = searchTerm?.searchType,
                searchViewMode = when (searchParams.listingPageType) {
                    // A plain Search page sends no view mode, and every other listing page type
                    // asks for the Listing view.
                    ListingPageType.Search -> null
                    else -> SearchViewMode.Listing
                }
            )

            val response = searchRepository.search(
                searchId = searchId,
                request = postBody
            )
            // A null response ends paging quietly with an empty page instead of an error.
            if (response == null) {
                return LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
            }

            val searchResult = response.result

            // Counts default to 0 when the result is missing, so totalResults is 0 and no banners
            // are added.
            val target = searchResult?.numberOfTargetOffers ?: 0
            val similar = searchResult?.numberOfSimilarOffers ?: 0
            val totalResults = target + similar

            val banners = searchResult?.banners ?: emptyList()

            val searchResults = LinkedList<SearchResultItem>()
            // Banners and the ultra-lux header go only at the top of the first page, and only when
            // at least one target or similar offer exists.
            if (params.key == null && totalResults > 0) {
                val user = userProfileRepository.userProfile.value
                for (banner in banners) {
                    when (val content = banner.content) {
                        is OfferBanner.BestOf -> {
                            val bestOfBanner = BestOfBanner(banner.content)
                            searchResults.add(bestOfBanner)
                        }

                        is OfferBanner.LuxPlus -> {
                            // The Lux Plus banner is skipped once it has been closed in this
                            // session or when the loaded profile already has Lux Plus, and it is
                            // shown when no profile is loaded.
                            if (!sessionDataStorage.luxPlusBannerSearchClosed && (user == null || !user.hasLuxPlus)) {
                                val luxPlusBanner = LuxPlusBanner(
                                    type = content.style.value,
                                    content = LuxPlusBanner.Content(
                                        description = content.description,
                                        upsell = content.upsell
                                    )
                                )
                                searchResults.add(luxPlusBanner)
                            }
                        }

                        is OfferBanner.Unknown -> {}
                    }
                }
                if (searchParams.isUltraLux) {
                    val metadata = metadataRepository.metadata.value
                    // The ultra-lux header needs the current region in the loaded metadata and is
                    // left out otherwise.
                    if (metadata?.currentRegion != null) {
                        searchResults.add(UltraLuxHeader)
                    }
                }
            }
            searchResult?.target?.let { targetOffers ->
                if (params.key == null && target > 0) {
                    if (searchParams.isDestinationSearch) {
                        val header = DestinationSearchHeader(
                            text = searchResources.searchDividerTitle,
                            count = target,
                            type = DestinationSearchHeader.Type.DestinationTarget
                        )
                        searchResults.add(header)
                    } else if (searchTerm?.searchType == null) {
                        val header = ResultCountHeader(count = target)
                        searchResults.add(header)
                    }
                }
                searchResults.addAll(targetOffers)
            }
            searchResult?.similar?.let {
                if (it.isNotEmpty()) {
                    // Integer division gives the page where target offers run out, for example 45
                    // targets with loadSize 20 gives 2. A later page with that key gets the
                    // similar header even though nothing precedes it.
                    val currentPage = (target / params.loadSize)

                    // A non-empty list means target offers or first-page banners already sit
                    // above, so the similar section needs a divider. A first page with nothing
                    // above gets a Generic header without text instead.
                    if (searchResults.isNotEmpty() || currentPage == params.key?.page) {
                        if (searchParams.isPropertySearch) {
                            val header = DestinationSearchHeader(
                                text = searchResources.nearHeaderFormat(
                                    searchResult?.searchDestination ?: ""
                                ),
                                count = similar,
                                type = DestinationSearchHeader.Type.PropertySimilar
                            )
                            searchResults.add(header)
                        } else {
                            val header = DestinationSearchHeader(
                                text = searchResources.searchDividerMore,
                                count = similar,
                                type = DestinationSearchHeader.Type.DestinationSimilar
                            )
                            searchResults.add(header)
                        }
                    } else if (params.key == null) {
                        val header = DestinationSearchHeader(
                            text = null,
                            count = similar,
                            type = DestinationSearchHeader.Type.Generic
                        )
                        searchResults.add(header)
                    }
                }
                // Similar offers are appended after any target offers, so each page keeps target
                // results ahead of similar ones.
                searchResults.addAll(it)
            }
            // A null token marks the last page, and it is also the nextKey, so Paging stops
            // requesting.
            val nextPageToken = response.extractNextPageKey()
            // The ultra-lux footer closes the list only on the last page and only when the
            // response reports at least one item.
            if (nextPageToken == null && searchParams.isUltraLux && (response.pagination?.totalItems
                    ?: 0) > 0
            ) {
                searchResults.add(UltraLuxFooter)
            }
            // This uses the page number reported by the response, not the request key, and it
            // passes the first Offer in the list after skipping banners and headers.
            if (searchResult != null && response.pagination?.page == 1) {
                firstPageListener(searchResult, searchResults.filterIsInstance<Offer>().firstOrNull())
            }

            Timber.tag("SearchResult")
                .d("[$searchId] Current page key:$pagination\nNext page key $nextPageToken")

            // A response that returns the request's own token would make Paging ask for the same
            // page forever. Paging therefore ends here with an empty page, and the items built for
            // this response are not delivered.
            if (nextPageToken?.token == pagination.token && nextPageToken?.token != null) {
                Timber.tag("SearchResult").e(
                    "Received same token between pages, which should not happen." + "\n" + params
                )
                return LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
            }

            // Totals come from the response pagination, not from the target and similar counts
            // used for the headers.
            if (params.key == null) {
                val info = SearchResultsInfo(
                    totalOffers = response.pagination?.totalItems ?: 0,
                    destinationAlertToken = searchResult?.destinationAlertToken
                )
                _searchResultInfoFlow.emit(info)
            }
            // prevKey is always null, so the list only grows forward from the first page.
            return LoadResult.Page(data = searchResults, prevKey = null, nextKey = nextPageToken)
        } catch (exception: Exception) {
            // Any exception, including one from the repository call, becomes LoadResult.Error, so
            // the Paging adapter shows its error state and a retry reruns the same load.
            Timber.e(exception, "[$searchId] Error loading page")
            return LoadResult.Error(exception)
        }
    }
}

/**
 * A blank or null token counts as no next page, so a response whose pagination has no usable token
 * ends paging.
 */
fun <T> CosmosResponse<T>.extractNextPageKey(): Pagination? {
    return pagination?.takeIf { !it.token.isNullOrBlank() }
}
