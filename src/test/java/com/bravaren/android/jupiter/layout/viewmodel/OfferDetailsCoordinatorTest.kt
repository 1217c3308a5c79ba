/*
 * Builds an OfferDetailsCoordinator from StandInApplication's Koin graph for one offer id and runs
 * its loadContent to completion. The test then checks that the resulting UI state is a native
 * offer whose spec names that offer and has sections.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import com.bravaren.android.jupiter.layout.layoutKoinModule
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.start.StandInApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The offer page loads its layout from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class OfferDetailsCoordinatorTest {

    @After
    fun tearDown() = StandInApplication.stop()

    /**
     * Loads missing modules and refreshes AU metadata, then lets Koin build the coordinator with a
     * nav model that holds only the offer id.
     */
    private fun coordinator(offerId: String): OfferDetailsCoordinator {
        val koin = GlobalContext.get()
        if (koin.getOrNull<LayoutRepository>() == null) loadKoinModules(layoutKoinModule)
        if (koin.getOrNull<OfferRepository>() == null) loadKoinModules(offerKoinModule)
        runBlocking { koin.get<MetadataRepository>().refreshMetadata("AU") }
        return koin.get { parametersOf(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(offerId = offerId)) }
    }

    /**
     * loadContent runs inside runBlocking, so uiState is read only after loadContent has returned.
     */
    private fun OfferDetailsCoordinator.settled(): OfferDetailsCoordinator.UiState {
        runBlocking { loadContent() }
        return uiState.value
    }

    @Test
    fun offerPageIsBuiltFromTheServerLayout() {
        val state = coordinator("0062p00000surf").settled()

        // The cast fails the test if loading ends in any other UiState.
        val spec = (state as OfferDetailsCoordinator.UiState.NativeOffer).offerDetailsSpec
        assertEquals("0062p00000surf", spec.contentId.id)
        assertEquals("Surfers Beach Resort", spec.content.name)
        assertTrue(spec.sections.orEmpty().isNotEmpty())
    }
}
