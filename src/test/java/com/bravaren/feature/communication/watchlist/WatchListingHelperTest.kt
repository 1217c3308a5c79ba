/*
 * Checks that WatchListingHelper.open turns an alert session id into a WatchListing and hands it
 * to navigation, then that WatchListingViewModel lays that listing out as a page. The helper
 * fetches through a real CommunicationRepositoryImpl on StandIn's backend. The result is read back
 * from the nav_model string in the Watchlist.Listing destination bundle, URI-decoded and parsed
 * with StandIn's Moshi. The same LuxNavController, MetadataRepository and OfferTriggerHolder feed
 * both the helper and the page, and the helper itself is passed into the page view model.
 */
package com.bravaren.feature.communication.watchlist

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.core.data.network.CommunicationApiService
import com.bravaren.core.data.repository.CommunicationRepositoryImpl
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.watchlist.WatchListing
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.android.jupiter.offer.feature.search.vm.OfferTileHandler
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.feature.StandIn
import com.bravaren.feature.awaitUntil
import com.bravaren.feature.communication.CommunicationResources
import com.bravaren.feature.unused
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A destination alert link: the listing is fetched for its session and shown on the watch-list page. */
@RunWith(RobolectricTestRunner::class)
class WatchListingHelperTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Signed in during construction, so the helper's repository calls run with an authenticated
     * session from the start.
     */
    private val standIn = StandIn().also { it.signIn() }

    @After
    fun tearDown() = standIn.shutdown()

    @Test
    fun alertWithSeveralOffersOpensTheListing() {
        val metadata = standIn.metadata()
        val luxNavController = LuxNavController(standIn.moshi, context, unused<SearchNavigator>())
        // Only metadata is overridden; the helper and the page read the same fixed metadata
        // through this one object.
        val metadataRepository = object : MetadataRepository by unused() {
            override val metadata: StateFlow<Metadata?> = MutableStateFlow(metadata)
        }
        // Dispatchers.Unconfined starts OfferTriggerHolder's coroutines on the calling thread and
        // runs them up to their first suspension, with no separate thread to wait for.
        val offerTriggerHolder = OfferTriggerHolder(unused(), Dispatchers.Unconfined)
        val helper = WatchListingHelper(
            analyticsManager = unused<AnalyticsManager>(),
            communicationRepository = CommunicationRepositoryImpl(
                standIn.api(CommunicationApiService::class.java), standIn.authentication, standIn.requestHandler,
            ),
            communicationResources = CommunicationResources(context.resources),
            luxNavController = luxNavController,
            metadataRepository = metadataRepository,
            offerTriggerHolder = offerTriggerHolder,
            snackbarProvider = standIn.snackbarProvider,
        )
        // The bundle belongs to a shared NavigationDestination object, so a nav_model left by an
        // earlier test is removed first. Otherwise the value read below might not come from this
        // open call.
        NavigationDestination.Watchlist.Listing.bundle.remove("nav_model")

        // runBlocking returns only once the suspending open has finished, so the bundle is filled
        // in before it is read.
        runBlocking { helper.open(sessionId = "alert:le_australia", trigger = "in_app_message") }

        // The nav model sits in the bundle URI-encoded, so it is decoded before Moshi parses it;
        // the !! after fromJson fails the test if parsing yields null.
        val json = Uri.decode(NavigationDestination.Watchlist.Listing.bundle.getString("nav_model"))
        val listing = standIn.moshi.adapter(WatchListing::class.java).fromJson(json)!!
        assertEquals(listOf("Australia"), listing.destinations.map { it.name })
        // More than one item is the case under test, where the alert opens the listing page.
        assertTrue(listing.items.size > 1)
        // No snackbar was shown while opening.
        assertTrue(standIn.snackbars.isEmpty())

        // the page: the destination as title, a count header, the offers, then the continue-searching footer
        val page = WatchListingViewModel(
            listing, CommunicationResources(context.resources), luxNavController, metadataRepository,
            OfferTileHandler(unused(), luxNavController, JsonMapper(standIn.moshi), offerTriggerHolder, unused()), helper,
        )
        // page.stateFlow.value!! below would throw on null, so the test waits for the first state.
        awaitUntil { page.stateFlow.value != null }
        val content = page.stateFlow.value!!.content!!
        assertEquals("Australia", content.title)
        // The header carries the item count: with 5 items, the first row is Header(5) and 5 Offer
        // rows follow.
        assertEquals(WatchlistItemUiModel.Header(listing.items.size), content.items.first())
        assertEquals(listing.items.size, content.items.count { it is WatchlistItemUiModel.Offer })
        // The continue-searching footer closes the list.
        assertTrue(content.items.last() is WatchlistItemUiModel.Footer)
    }
}
