/*
 * Feeds a hand-written offer-details spec for one hotel offer to OfferDetailsViewModel, then waits
 * for its recommendations from StandInApplication's backend. The spec has no sections and sets
 * shouldFetchRecommendations to true. The test polls the state flow, idling the main looper, until
 * a recommended model appears. It then checks that the model starts collapsed, is not empty and
 * leaves out the offer being shown.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import android.os.Looper
import com.bravaren.android.jupiter.layout.api.layoutMoshiBuilder
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.layoutKoinModule
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.start.StandInApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The offer page's view model from the app's Koin graph, with the backend stand-in behind it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class OfferDetailsViewModelTest {

    @After
    fun tearDown() = StandInApplication.stop()

    /**
     * Parsed through the layout Moshi builder; the cast fails unless the JSON's type yields an
     * OfferDetailsSpec.
     */
    private val spec = layoutMoshiBuilder.build().adapter(UiElementSpec::class.java).fromJson(
        """
        {"type":"screen:details","slug":"surfers-beach-resort",
         "contentId":{"id":"0062p00000surf","category":"offer"},
         "content":{"id":"0062p00000surf","contentType":"bedbank_hotel","name":"Surfers Beach Resort",
           "images":[{"id":"img-surf"}],"property":{"id":"prop-surf","name":"Surfers Beach Resort"},
           "allowBNBL":false,"allowGifting":false,"locationShortDescription":"Gold Coast","saleUnit":"room",
           "panelImage":{"id":"img-surf"},"shouldFetchRecommendations":true},
         "sections":[]}
        """.trimIndent()
    ) as OfferDetailsSpec

    /**
     * Loads missing modules and refreshes AU metadata, then returns a Koin-built view model as the
     * last expression of runBlocking.
     */
    private fun viewModel(): OfferDetailsViewModel = runBlocking {
        val koin = GlobalContext.get()
        if (koin.getOrNull<LayoutRepository>() == null) loadKoinModules(layoutKoinModule)
        if (koin.getOrNull<OfferRepository>() == null) loadKoinModules(offerKoinModule)
        koin.get<MetadataRepository>().refreshMetadata("AU")
        koin.get()
    }

    @Test
    fun offerPageLoadsItsRecommendationsFromTheServer() {
        val viewModel = viewModel()

        // No instant booking token and no alert, so the spec alone drives loading.
        viewModel.init(spec, instantBookingToken = null, alert = null)

        // Polls for up to 10 s, idling the main looper every 20 ms so posted work runs; the !!
        // below fails the test if nothing arrived.
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.stateFlow.value?.recommendedLereUiModel == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val lere = viewModel.stateFlow.value!!.recommendedLereUiModel!!
        assertTrue(lere.collapsed)
        assertTrue(lere.offers.isNotEmpty())
        // The id of the offer being shown must not appear among its own recommendations.
        assertTrue(lere.offers.none { it.offerId == "0062p00000surf" })
    }
}
