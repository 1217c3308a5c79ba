/*
 * Runs the layout feature on the Koin graph started by StandInApplication. The graph gets the
 * layout and offer modules when it lacks them, and AU metadata is refreshed first. One test
 * fetches the explore screen through LayoutRepository, checks that each Featured hotels card
 * routes to its own offer, and renders the tree with RenderScreenSpec. Two tests drive
 * RoomsPagerViewModel: one resolves it from the graph, and one builds it by hand with a metadata
 * flow that fills only after the rooms answer is ready. A Compose rule hosts the rendering, and
 * the application is stopped after each test.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.layout.viewmodel.RoomsPagerViewModel
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.RoomsDetailsRepository
import com.bravaren.core.domain.repository.RoomsDetailsRepository.RoomsDetailsPayload
import com.bravaren.feature.awaitUntil
import com.bravaren.start.StandInApplication
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onFirst
import com.bravaren.android.jupiter.layout.ui.RenderScreenSpec
import com.bravaren.android.jupiter.layout.ui.primaryAction
import com.bravaren.core.domain.model.RouteSpec
import com.bravaren.core.ui.navigation.NavigationDestination
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The layout jobs as the app's Koin graph runs them against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class LayoutStandInTest {

    @get:Rule
    val compose = createComposeRule()

    @After
    fun tearDown() = StandInApplication.stop()

    /**
     * Called at the start of each test. getOrNull checks whether a module already provides the
     * repository, so loadKoinModules runs only for a missing module. refreshMetadata runs
     * blocking, so AU metadata is present before the test goes on.
     */
    private fun koin(): Koin = runBlocking {
        val koin = GlobalContext.get()
        if (koin.getOrNull<LayoutRepository>() == null) loadKoinModules(layoutKoinModule)
        if (koin.getOrNull<OfferRepository>() == null) loadKoinModules(offerKoinModule)
        koin.get<MetadataRepository>().refreshMetadata("AU")
        koin
    }

    @Test
    fun explorePageIsBuiltFromTheServerLayout() {
        val layout = runBlocking {
            // With lazyLoadOfferCarousels false, the carousels are expected to arrive with their
            // cards, which the checks below read.
            koin().get<LayoutRepository>().getLayout(regionCode = "AU", lazyLoadOfferCarousels = false, preferredHolidayTypes = "")
        }

        assertEquals(ResourceStatus.SUCCESS, layout.status)
        // Rows from all sections are flattened, so the carousel is found by title wherever it
        // sits.
        val rows = (layout.data as ScreenSpec).sections!!.flatMap { it.rows }
        val featured = rows.filterIsInstance<CarouselSpec>().first { it.title == "Featured hotels" }
        assertTrue(featured.cards.isNotEmpty())
        // Each card opens its own offer page through its first primary action (RouteSpec.perform, "offer:detail").
        assertTrue(featured.cards.all { spec ->
            val card = spec as CardSpec
            // primaryAction may be null; such a card fails the check through the null-safe
            // comparisons instead of throwing.
            val route = card.primaryAction()?.route
            // fromTarget turns the slug back into an offer id, so the check proves that the route
            // and the content id name the same offer.
            card.contentId?.id?.isNotEmpty() == true && route?.category == RouteSpec.Category.Offer &&
                NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel.fromTarget(route.slug).offerId == card.contentId?.id
        })

        // The explore screen draws the same tree: the first section's title and the carousel with its first card.
        compose.setContent {
            // The image lambda maps each image id to a loopback URL, so image addresses point at
            // the local machine.
            RenderScreenSpec(layout.data as ScreenSpec, null, { id, _ -> "http://127.0.0.1/$id.jpg" }, {})
        }
        // Waits up to ten seconds for the first section's title before scrolling.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Handpicked escapes").fetchSemanticsNodes().isNotEmpty() }
        // Scrolls the first scrollable container until Featured hotels is on screen, since rows
        // further down may not be composed yet.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Featured hotels"))
        // onFirst tolerates the same title appearing in more than one node.
        compose.onAllNodesWithText((featured.cards.first() as CardSpec).title!!).onFirst().assertExists()
    }

    @Test
    fun roomsPagerLoadsTheOffersRoomsAndOpensOnTheChosenOne() {
        val viewModel = koin().get<RoomsPagerViewModel>()
        // A check-in 40 days ahead for three nights keeps the stay in the future on any run date.
        val checkIn = LocalDate.now().plusDays(40)
        // Converts a local date to a Date at midnight in the system time zone.
        fun date(d: LocalDate) = Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant())

        // set is expected to start loading the offer's rooms; the last argument names the room the
        // pager should open on.
        viewModel.set(
            RoomsPagerViewModel.RoomsModel(
                "0062p00000surf", "Surfers Beach Resort", HotelType.FLASH, null, null,
                OfferDetailsSpec.SearchParameters(date(checkIn), date(checkIn.plusDays(3)), Occupancy.defaultRoomOccupancies),
                "rt-surf-villa",
            )
        )
        // The rooms load asynchronously, so this polls until the state reports SUCCESS.
        awaitUntil { viewModel.uiState.value?.status == ResourceStatus.SUCCESS }

        val rooms = viewModel.uiState.value!!.data!!.map { it.roomDetails.id }
        assertTrue(rooms.containsAll(listOf("rt-surf-ocean", "rt-surf-villa")))
        // The starting page must be rt-surf-villa's position in the loaded list, whatever order
        // the server returns.
        assertEquals(rooms.indexOf("rt-surf-villa"), viewModel.startingPageIndex.value)
    }

    @Test
    fun roomsPagerShowsRoomsWhoseLoadEndsBeforeMetadataLoads() {
        val koin = koin()
        val loaded = koin.get<MetadataRepository>()
        // Starts null, so the view model has no metadata yet when the rooms answer arrives.
        val metadataFlow = MutableStateFlow<Metadata?>(null)
        // a server that answers the rooms at once, metadata still to come
        val answer = runBlocking { koin.get<RoomsDetailsRepository>().load("0062p00000surf", RoomsDetailsPayload(null, null, Occupancy.defaultRoomOccupancies, "AU")) }
        // Every argument resolves from Koin by type except two. Metadata delegates to the real
        // repository with only its flow replaced, and the rooms repository returns the prepared
        // answer.
        val viewModel = RoomsPagerViewModel(
            koin.get(), koin.get(), koin.get(), object : MetadataRepository by loaded { override val metadata = metadataFlow }, koin.get(), koin.get(),
            object : RoomsDetailsRepository { override suspend fun load(offerId: String, payload: RoomsDetailsPayload) = answer },
            koin.get(), koin.get(), koin.get(), koin.get(), koin.get(),
        )

        // the load is answered while metadata is missing; no uncaught exception (it fails the test), the rooms once it loads
        viewModel.set(RoomsPagerViewModel.RoomsModel("0062p00000surf", "Surfers Beach Resort", HotelType.FLASH, null, null, null, "rt-surf-villa"))
        // Publishing the loaded metadata afterwards is expected to let the view model finish the
        // rooms it already holds.
        metadataFlow.value = loaded.metadata.value
        awaitUntil { viewModel.uiState.value?.status == ResourceStatus.SUCCESS }

        // The displayed rooms must match the stub's answer one for one and in the same order.
        assertEquals(answer!!.rooms.map { it.id }, viewModel.uiState.value!!.data!!.map { it.roomDetails.id })
    }
}
