/*
 * Tests when the destination picker's view model calls typeahead, using fakes. The search
 * repository records each term and always answers with a single Paris suggestion, metadata holds
 * an Australian region, and recent and popular suggestions are empty. One StandardTestDispatcher
 * serves as Dispatchers.Main and as the runTest scheduler, so the view model's coroutines run only
 * as the test moves virtual time. Each step types a term, advances time with advanceTimeBy, calls
 * runCurrent, and then checks searchedTerms and the suggestions flow.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.android.jupiter.testing.australia
import com.bravaren.android.jupiter.testing.unused
import androidx.compose.ui.text.input.TextFieldValue
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Flag
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Phone
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.domain.model.Referral
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SearchRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Typeahead of the destination picker: what reaches the search API for what the user types. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SearchDestinationViewModelTest {

    /**
     * Queues coroutines instead of running them at once, so nothing reaches the repository until
     * the test advances time.
     */
    private val dispatcher = StandardTestDispatcher()
    /**
     * Holds the terms in call order; a second entry would show that an earlier term slipped
     * through.
     */
    private val searchedTerms = mutableListOf<String>()

    private val paris = TypeAheadSuggestion("paris", "Paris", SearchType.Destination, null, Format("Paris", "France"))

    /**
     * Only these members are overridden; any other call goes to unused().
     */
    private val searchRepository = object : SearchRepository by unused() {
        override val popularSuggestions: StateFlow<List<TypeAheadSuggestion>> = MutableStateFlow(emptyList())
        override suspend fun refreshPopularSuggestions(regionCode: String) = Unit
        override suspend fun getTypeAheadSuggestions(
            searchTerm: String,
            regionCode: String,
            context: SearchRepository.TypeaheadContext,
        ): Resource<List<TypeAheadSuggestion>, String> {
            searchedTerms += searchTerm
            return Resource.success(listOf(paris))
        }
    }

    private val metadataRepository = object : MetadataRepository by unused() {
        override val metadata: StateFlow<Metadata?> = MutableStateFlow(Metadata(emptyList(), australia(), null))
    }

    private val sessionDataStorage = object : SessionDataStorage by unused() {
        override val recentDestinations: StateFlow<List<TypeAheadSuggestion>> = MutableStateFlow(emptyList())
    }

    /**
     * Must be set before a view model is built, since its coroutines start on Dispatchers.Main.
     */
    @Before
    fun setUp() = Dispatchers.setMain(dispatcher)

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun typeaheadRunsForATypedTermButSkipsABlankOne() = runTest(dispatcher) {
        val viewModel = SearchDestinationViewModel(searchRepository, metadataRepository, sessionDataStorage)

        viewModel.updateSearchTerm(TextFieldValue("   "))
        // advanceTimeBy runs tasks due strictly before the new time, and runCurrent then runs any
        // task due exactly at it, such as a 1000 ms delay started at 0.
        advanceTimeBy(1_000)
        runCurrent()
        // A whitespace-only term never reaches the repository.
        assertEquals(emptyList<String>(), searchedTerms)

        viewModel.updateSearchTerm(TextFieldValue("Par"))
        advanceTimeBy(1_000)
        runCurrent()
        assertEquals(listOf("Par"), searchedTerms)
        // The suggestions come straight from the repository's answer.
        assertEquals(listOf(paris), viewModel.searchSuggestions.value)
    }

    @Test
    fun onlyTheLastTermWithinTheDebounceIsSearched() = runTest(dispatcher) {
        val viewModel = SearchDestinationViewModel(searchRepository, metadataRepository, sessionDataStorage)

        // "P" is typed at 0 ms and "Pa" at 100 ms, then time moves to 1100 ms; only "Pa" may have
        // been searched.
        viewModel.updateSearchTerm(TextFieldValue("P"))
        advanceTimeBy(100)
        viewModel.updateSearchTerm(TextFieldValue("Pa"))
        advanceTimeBy(1_000)
        runCurrent()

        assertEquals(listOf("Pa"), searchedTerms)
    }
}
