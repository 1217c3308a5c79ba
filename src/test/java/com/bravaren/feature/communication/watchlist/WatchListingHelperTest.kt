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
import com.bravaren.feature.StandIn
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

/** A destination alert link: the listing is fetched for its session and opened on the watch-list page. */
@RunWith(RobolectricTestRunner::class)
class WatchListingHelperTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val standIn = StandIn().also { it.signIn() }

    @After
    fun tearDown() = standIn.shutdown()

    @Test
    fun alertWithSeveralOffersOpensTheListing() {
        val metadata = standIn.metadata()
        val helper = WatchListingHelper(
            analyticsManager = unused<AnalyticsManager>(),
            communicationRepository = CommunicationRepositoryImpl(
                standIn.api(CommunicationApiService::class.java), standIn.authentication, standIn.requestHandler,
            ),
            communicationResources = CommunicationResources(context.resources),
            luxNavController = LuxNavController(standIn.moshi, context, unused<SearchNavigator>()),
            metadataRepository = object : MetadataRepository by unused() {
                override val metadata: StateFlow<Metadata?> = MutableStateFlow(metadata)
            },
            offerTriggerHolder = OfferTriggerHolder(unused(), Dispatchers.Unconfined),
            snackbarProvider = standIn.snackbarProvider,
        )
        NavigationDestination.Watchlist.Listing.bundle.remove("nav_model")

        runBlocking { helper.open(sessionId = "alert:le_australia", trigger = "in_app_message") }

        val json = Uri.decode(NavigationDestination.Watchlist.Listing.bundle.getString("nav_model"))
        val listing = standIn.moshi.adapter(WatchListing::class.java).fromJson(json)!!
        assertEquals(listOf("Australia"), listing.destinations.map { it.name })
        assertTrue(listing.items.size > 1)
        assertTrue(standIn.snackbars.isEmpty())
    }
}
