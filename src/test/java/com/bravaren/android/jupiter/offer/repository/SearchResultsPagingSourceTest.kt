/*
 * Drives SearchResultsPagingSource against a real SearchRepositoryImpl whose Retrofit
 * SearchApiService talks over HTTP to a BackendStandIn, so paging keys, sort order and filters are
 * checked end to end through Moshi decoding. Each test builds its sources with the private source
 * helper, which fixes the region, two adults and hotel offer types and varies only the sort, the
 * filters and the search term. firstPageListener appends each reported first page to firstPages,
 * which a test reads after a Refresh. Collaborators these paths do not need are proxies from
 * unused, so any call to them fails the test instead of passing silently.
 */
package com.bravaren.android.jupiter.offer.repository

import androidx.paging.PagingSource
import com.bravaren.core.data.cache.SearchResultRepository
import com.bravaren.core.data.network.SearchApiService
import com.bravaren.core.data.repository.SearchRepositoryImpl
import com.bravaren.core.data.testMoshi
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.offer.DestinationSearchHeader
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.ResultCountHeader
import com.bravaren.core.domain.model.offer.SearchResultItem
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.domain.model.search.SearchResult
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.SearchResources
import com.bravaren.stubs.backend.BackendStandIn
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** Search results: pages, sort order and filters as the paging source asks the backend stand-in for them. */
@RunWith(RobolectricTestRunner::class)
class SearchResultsPagingSourceTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own backend, started when
     * api below is built and shut down in tearDown.
     */
    private val backend = BackendStandIn()
    private val moshi = testMoshi()
    /**
     * backend.start() runs while the test instance is constructed, and the URL it returns becomes
     * the Retrofit base URL, so the service reaches whatever address the backend reports.
     */
    private val api = Retrofit.Builder()
        .baseUrl(backend.start())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(SearchApiService::class.java)
    /**
     * Dispatchers.Unconfined runs repository work on the calling thread, so results are ready
     * inside runBlocking. SearchResultRepository gets the same moshi and api, so both layers reach
     * the one backend.
     */
    private val searchRepository = SearchRepositoryImpl(moshi, api, Dispatchers.Unconfined, SearchResultRepository(moshi, api))
    /**
     * Filled only by firstPageListener; single() in the first test means the first Refresh
     * reported its first page exactly once.
     */
    private val firstPages = mutableListOf<SearchResult>()

    @After
    fun tearDown() = backend.shutdown()

    @Test
    fun pagesComeInTheChosenSortOrderAndAFilterNarrowsThem() = runBlocking {
        val cheapestFirst = source(sortBy = "price-asc")

        // A Refresh with a null key and a load size of 2 should give a ResultCountHeader followed
        // by two offers.
        val first = cheapestFirst.load(PagingSource.LoadParams.Refresh(null, 2, false)) as PagingSource.LoadResult.Page
        // searchResultInfoFlow is filled by the Refresh above, which is why the value is read with
        // !! after it.
        val total = cheapestFirst.searchResultInfoFlow.value!!.totalOffers
        assertEquals(ResultCountHeader(count = total), first.data.first())
        assertEquals(2, first.data.offerIds().size)
        // The backend's sortingOptions.selected echoes the sortBy handed to the source, which
        // shows the sort reached the request.
        assertEquals("price-asc", firstPages.single().sortingOptions?.selected)

        // The Append uses the first page's nextKey. The none check shows the second page repeats
        // no first-page offer, and a non-null nextKey after two pages of two means the source
        // still expects more results.
        val second = cheapestFirst.load(PagingSource.LoadParams.Append(first.nextKey!!, 2, false)) as PagingSource.LoadResult.Page
        assertEquals(2, second.data.offerIds().size)
        assertTrue(second.data.offerIds().none { it in first.data.offerIds() })
        assertNotNull(second.nextKey)

        // A source with no sort and one HolidayTypes filter. The range 1 until total requires the
        // filter to drop at least one offer yet keep one. A null nextKey at load size 10 means all
        // matching offers fit on one page.
        val beach = source(sortBy = null, filters = listOf(SearchFilter("beach", "Beach", SearchFilter.Type.HolidayTypes, 2)))
        val beachPage = beach.load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page
        assertTrue(beachPage.data.offerIds().size in 1 until total)
        assertNull(beachPage.nextKey)
    }

    @Test
    fun aDestinationsOwnOffersStandUnderItsHeadingAndOthersUnderMore() = runBlocking {
        val sydney = TypeAheadSuggestion("le_sydney", "Sydney", SearchType.Destination, null, Format("Sydney", "Australia"))
        // A load size of 20 lets both the target offers and the similar offers arrive in a single
        // page.
        val items = (source(sortBy = null, searchTerm = sydney).load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page).data
        // Finds the index of the DestinationSimilar header; the items before it, after the first
        // header, are the target destination's offers.
        val more = items.indexOfFirst { it is DestinationSearchHeader && it.type == DestinationSearchHeader.Type.DestinationSimilar }
        // The header's second argument must be more - 1, the number of items between the two
        // headers. For example, a More offers header at index 4 leaves items 1 to 3, so the
        // expected count is 3.
        assertEquals(DestinationSearchHeader("Offers in this destination", more - 1, DestinationSearchHeader.Type.DestinationTarget), items.first())
        assertEquals("More offers", (items[more] as DestinationSearchHeader).text)
    }

    /**
     * Drops headers, so size and id checks count offers only.
     */
    private fun List<SearchResultItem>.offerIds() = filterIsInstance<Offer>().map { it.id }

    /**
     * searchId is built from the sort and the filter count, giving "search-price-asc-null" and
     * "search-null-1" in the first test, so its two sources do not share an id.
     */
    private fun source(sortBy: String?, filters: List<SearchFilter>? = null, searchTerm: TypeAheadSuggestion? = null) = SearchResultsPagingSource(
        searchId = "search-${sortBy}-${filters?.size}",
        searchParams = NavigationDestination.MainScreen.Search.ResultListingParam(
            searchTerm = searchTerm,
            startDate = null,
            endDate = null,
            occupancies = listOf(Occupancy(adults = 2, children = emptyList())),
            listingPageType = ListingPageType.Search,
        ),
        regionCode = "AU",
        flightOrigin = null,
        searchRepository = searchRepository,
        bounds = null,
        firstPageListener = { result, _ -> firstPages += result },
        sortBy = sortBy,
        filters = filters,
        searchResources = SearchResources(RuntimeEnvironment.getApplication().resources),
        offerTypes = "hotel",
        metadataRepository = unused<MetadataRepository>(),
        sessionDataStorage = unused<SessionDataStorage>(),
        userProfileRepository = object : UserProfileRepository by unused() {
            // The only member given a real value. Class delegation sends every other
            // UserProfileRepository member to the unused proxy, which throws.
            override val userProfile: StateFlow<User?> = MutableStateFlow(null)
        },
    )

    /** Members a test does not override fail loudly, so an unexpected call shows up. */
    private inline fun <reified T : Any> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw UnsupportedOperationException("not used here: ${method.name}")
        } as T
}
